/*
 * Shows a paged, pull-to-refresh list of questionnaires for the logged-in user, and opens one only
 * after checking whether the user may take it and how many attempts remain. onCreate only finds
 * the views and shows a progress dialog. Every onResume clears the shared list, resets the page
 * index to 0 and rebuilds the adapter and listeners, which starts the first fetch. Each fetch runs
 * on a worker thread and posts its result back to the main thread. There, a pull-down replaces the
 * list and any other fetch appends to it.
 */
package com.calnevio.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.TestInfo;
import com.calnevio.http.GetQuestionnaireList;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireListAcitivity extends BaseActivity{
	
	private ImageView icon_back;
	private ItemAdapter adapter;
	private PullToRefreshListView mPullToRefreshListView; 
	private ProgressDialog progressDialog;
	/**
	 * Page number sent with each request. onResume and pull-down reset it to 0 and each pull-up
	 * adds one, so after three pull-ups the request asks for page 3.
	 */
	private int index = 0;
	/**
	 * Set by the refresh callbacks and read when a result arrives. "PullDown" makes the result
	 * replace the list; any other value, including the initial empty one, appends.
	 */
	private String pullModel = "";
	/**
	 * Backing list for the adapter, the item-click dialog and the fetch result handler. It is
	 * changed only in onResume and in the posted Runnable, both on the main thread.
	 */
	private List<TestInfo> mTextList = new ArrayList<TestInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_list_acitivity);
		initview();
	}
	
	/**
	 * 初始化控件
	 */
	private void initview(){
		// The last argument makes it not cancelable with Back, but the next line lets a touch
		// outside close it. Otherwise the first fetch result dismisses it.
		progressDialog = ProgressDialog.show(QuestionnaireListAcitivity.this, "", "Loading...", true, false);
		progressDialog.setCanceledOnTouchOutside(true);
		TextView tv_title = (TextView) findViewById(R.id.titie);
		tv_title.setText("问卷调查");
		icon_back=(ImageView)findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_listview);
	}
	
	/**
	 * 初始化数据
	 */
	private void initdata(){
		// Runs on every onResume, so the adapter and all listeners are replaced each time the
		// screen comes back, on a list that was just cleared.
		adapter = new ItemAdapter();
		// BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
		// page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(QuestionnaireListAcitivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pullModel = "PullDown";
				index = 0;
				new getTestInfoListThread().start();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullModel = "PullUp";
				// index is incremented before the thread is created and reads it, so the request
				// carries the next page number.
				index++;
				new getTestInfoListThread().start();
			}
		});
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id){
				showDialog_Test(position);
			}
		});
		// Initial load of page 0. pullModel keeps the value from the last pull, which only decides
		// whether the result replaces or appends to the already cleared list.
		new getTestInfoListThread().start();
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		mTextList.clear();
		index = 0;
		initdata();
	}
	
	/**
	 * Builds the confirmation dialog for the tapped row. A user flagged "N" in ExamUserYN is
	 * refused before attempts are checked. An ATTEMPT_LIMIT of 0 means no limit and keeps the text
	 * "不限". Otherwise remaining = limit − used: limit 3 with 1 used shows 2, while 3 used gives 0
	 * and shows the limit message instead.
	 */
	public  void showDialog_Test(final int position) { 
		String restTimes = "不限";
		// the pull-to-refresh header occupies list position 0
		TestInfo mTestInfo = mTextList.get(position-1);
		Log.e("end_date", mTestInfo.getEND_DATE());
		if("N".equals(mTestInfo.getExamUserYN())){
			showDialog_TestLimit("您不属于此问卷调查参与人员,不能填写!");
			return;
		}
		int attempt_number = mTestInfo.getLattemptnumber();
		int attempt_LIMIT = mTestInfo.getATTEMPT_LIMIT();
		if(attempt_LIMIT!=0){
			restTimes = String.valueOf(attempt_LIMIT-attempt_number);
			if(attempt_LIMIT-attempt_number<=0){
				showDialog_TestLimit("您的次数已用完,不能填写问卷调查!");
				return;
			}
		}
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(QuestionnaireListAcitivity.this);
		mBuilder.setTitle("提示！");
		 String  message = "已填次数为:"+attempt_number+"次,剩余次数:"+restTimes+",确定要填写问卷调查吗？";
		mBuilder.setMessage(message);
		mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent mIntent = new Intent(QuestionnaireListAcitivity.this,QuestionnaireContentActivity.class);
				// position-1 again converts the list-view position to a data index, and ExamID is
				// passed to the next screen as a String extra.
				mIntent.putExtra("ExamID", ""+adapter.getItem(position-1).getExamID());
				startActivity(mIntent);
				dialog.dismiss();
			}
		});
		mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mBuilder.create().show();
	}
	
	private void showDialog_TestLimit(String message) { 
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(QuestionnaireListAcitivity.this);
		mBuilder.setTitle("提示！");
		mBuilder.setMessage(message);
		mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mBuilder.create().show();
	}
	
	
	class getTestInfoListThread extends Thread{
		/**
		 * Created when the thread object is constructed, which always happens on the main thread
		 * in initdata or a refresh callback. The posted Runnable therefore runs on the main
		 * thread, where it may touch the views and mTextList.
		 */
		private Handler handler = new Handler();
		List<TestInfo> textList = null;
		@Override
		public void run() {
			// Blocking network call off the main thread. It reads index when it runs and asks for
			// 10 items of that page.
			textList = new GetQuestionnaireList(index, 10, MyApplication.myUser.getUserID()).connect();
			handler.post(new Runnable(){
				@Override
				public void run() {
					if(progressDialog!=null) progressDialog.dismiss();
					// Ends the pull animation whether or not data arrived.
					mPullToRefreshListView.onRefreshComplete();
					// A null result is shown as "no more data" and the list is left unchanged.
					if(textList!=null){
						if(pullModel.equals("PullDown")){
							mTextList.clear();
						}
						mTextList.addAll(textList);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(QuestionnaireListAcitivity.this, "已经没有数据供刷新了", Toast.LENGTH_LONG).show();
					}
				}});
		}
	}
	
	/**
	 * 适配器
	 *
	 */
	class ItemAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mTextList.size();
		}
		
		@Override
		public TestInfo getItem(int position) {
			return mTextList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its views cached in a ViewHolder tag only when no recycled
			// view is passed in. Recycled rows reuse the cached views.
			if(convertView==null){
				convertView = LayoutInflater.from(MyApplication.getContext())
						.inflate(R.layout.questionnaire_item_adapter, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.endTime.setText("结束时间:"+mTextList.get(position).getEND_DATE());
			holder.title.setText(mTextList.get(position).getExamTitle());
			return convertView;
		}
	
		private class ViewHolder{
			public TextView hightScore,lowScore,title,endTime;
			public ImageView image;
		}
	 }
}
