/*
 * Shows a paged, pull-to-refresh list of exams for the logged-in user and lets the user start one
 * after eligibility checks. onResume resets the list and page index, then initdata wires the
 * adapter and refresh listener and starts a getTestInfoListThread. Each thread fetches one page
 * off the main thread and posts the result back to merge into mTextList, the list the adapter
 * reads. index and pullModel are activity fields that the refresh callbacks set before starting a
 * thread, and the thread reads them when it runs. Tapping an item runs showDialog_Test, which
 * checks membership and remaining attempts, then on confirmation checks the exam's date window
 * against getCurrentTime before opening ExamContentActivity.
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
import com.calnevio.http.GetTestInfoList;
import com.calnevio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TestListAcitivity extends BaseActivity{
	private ImageView icon_back;
	private ProgressDialog progressDialog;
	private ItemAdapter adapter;
	/**
	 * Index sent with each request: pull-down sets it back to 0 and pull-up adds one, so the third
	 * pull-up after a reset asks for index 3.
	 */
	private int index = 0;
	/**
	 * Set to "PullDown" or "PullUp" by the refresh callbacks, and only "PullDown" makes a finished
	 * fetch replace the list instead of appending to it; it starts empty, so the first load after
	 * onResume appends to the list that onResume has just cleared.
	 */
	private String pullModel = "";
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Backing data for ItemAdapter, changed only by onResume and by the Runnables posted to the
	 * main thread.
	 */
	private List<TestInfo> mTextList =new ArrayList<TestInfo>();
	/**
	 * Year, month and day parts split from the selected exam's start date text, and below them the
	 * same parts of its end date.
	 */
	private String[] startTime;
	private String[] endTime;
	/**
	 * Current date filled in by getCurrentTime, with the month counted from 1 to 12.
	 */
	private int year;
	private int month;
	private int day;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_list_acitivity);
		initview();
	}
	
	private void initview() {
		// The spinner stays up until the first fetch's posted Runnable dismisses it.
		progressDialog = ProgressDialog.show(this, "", "Loading...", true,false);
		progressDialog.setCanceledOnTouchOutside(true);//设置点击屏幕外可取消Dialog
		TextView titie = (TextView) findViewById(R.id.titie);
		titie.setText("考试列表");
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
	}

	/**
	 * Runs on every onResume, so each return to the screen builds a fresh adapter and listener and
	 * starts a new fetch at index 0.
	 */
	private void initdata() {
		adapter = new ItemAdapter();
		// BOTH lets pull-down reload from index 0 and pull-up load the next index.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label records when this reload began, with date and time abbreviated.
				String label = DateUtils.formatDateTime(TestListAcitivity.this, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pullModel = "PullDown";
				index = 0;
				new getTestInfoListThread().start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullModel = "PullUp";
				index++;
				new getTestInfoListThread().start();
			}
		});
		
		ListView listView = mPullToRefreshListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDialog_Test(position);
			}

			
		});
		new getTestInfoListThread().start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the list and resetting index here keeps a return from an exam from stacking a
		// second copy of the first page onto the list.
		mTextList.clear();
		index = 0;
		initdata();
	
	}
	class ItemAdapter extends BaseAdapter {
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

			final ViewHolder vh;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(MyApplication.getContext());
				convertView = inflater.inflate(R.layout.test_item_adapter,parent, false);
				vh = new ViewHolder();
				vh.title = (TextView)convertView.findViewById(R.id.title);
				vh.endTime = (TextView)convertView.findViewById(R.id.endTime);
				vh.hightScore = (TextView) convertView.findViewById(R.id.hightscore);
				vh.lowScore = (TextView) convertView.findViewById(R.id.lowscore);
				vh.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Every row reads mTextList by position, so rows show the list as of the last
			// notifyDataSetChanged.
			vh.endTime.setText("结束时间:"+mTextList.get(position).getEND_DATE());
			vh.hightScore.setText("考试最高分 :"+mTextList.get(position).gethighscore());
			vh.lowScore.setText("考试合格线 :"+mTextList.get(position).getPassScore());
			vh.title.setText(mTextList.get(position).getExamTitle());
			
			return convertView;
		}
		private class ViewHolder {
			public TextView hightScore;
			public TextView title;
			public ImageView image;
			public TextView endTime;
			public TextView lowScore;
		}
	}
	
	/**
	 * Each instance fetches one page; a new thread is started for every load because a Thread
	 * cannot be restarted.
	 */
	class getTestInfoListThread extends Thread {
		List<TestInfo> textList = null;
		
		/**
		 * Created while the thread object is constructed, which happens on the main thread in this
		 * activity, so posted work runs on the main looper where views may be touched.
		 */
		private Handler handler = new Handler();

		public void run() {
			// Blocking request with the current index, a count of 10 and the user's id, run off
			// the main thread.
			GetTestInfoList testinfolist = new GetTestInfoList(index,10,MyApplication.myUser.getUserID()); 
			this.textList = testinfolist.connect();
			handler.post(new Runnable() {
				public void run() {
					if(progressDialog!=null)
						progressDialog.dismiss();
					// Ends the pull animation whether or not data came back.
					mPullToRefreshListView.onRefreshComplete();
					// A null result is reported to the user as no more data, and the list stays as
					// it was.
					if (textList != null) {
						if(pullModel.equals("PullDown")){
							mTextList.clear();
						}
						mTextList.addAll(textList);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(TestListAcitivity.this, "已经没有数据供刷新了", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	/**
	 * 考试
	 */
	@SuppressWarnings("deprecation")
	public void showDialog_Test(final int position) {
		// The clicked list position is one above the matching mTextList index, so position 1
		// selects entry 0; the confirm handler uses the same offset.
		TestInfo testInfo = mTextList.get(position-1);
		Log.e("end_date",testInfo.getEND_DATE());
		String exam = testInfo.getExamUserYN();
		// Only "N" rejects the user; any other value, null included, goes on to the attempt check.
		if("N".equals(exam)){
			this.showDialog_TestLimit("您不属于此考试人员,不能参加考试!");
		}else{
		int attemptNumber = testInfo.getLattemptnumber();
		int attemptLimit = testInfo.getATTEMPT_LIMIT();
		String remainNumber = "不限";
		// An attempt limit of 0 means unlimited. Otherwise the remaining count is limit minus
		// attempts used: limit 3 with 1 used gives "2", and a result of exactly "0" stops here.
		if(attemptLimit!=0){
			remainNumber = ""+(attemptLimit-attemptNumber);
			if(remainNumber.equals("0")){
				this.showDialog_TestLimit("您的考试次数已到,不能参加考试!");
				return;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示！");
		builder.setMessage("您的考试次数为:"+attemptNumber+"次,剩余次数:"+remainNumber+",确定要参加考试吗？");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String startdate = adapter.getItem(position-1).getSTART_DATE();
						String endate = adapter.getItem(position-1).getEND_DATE();

						// Keeps the text before the first space and splits it on "/", so each date
						// text is expected to start with a year/month/day part followed by a
						// space.
						String startdat = startdate.substring(0, startdate.indexOf(" "));
						String enddat = endate.substring(0, endate.indexOf(" "));

						startTime = startdat.split("/");
						Log.e("考试开始时间",startTime[0]+"--"+startTime[1]+"--"+startTime[2]);
									
						getCurrentTime();
						// Rejects an exam that has not begun: a later start year, the same year
						// with a later month, or the same year and month with a later day. With
						// current month 5 and day 10, a start of month 5 day 12 is rejected, while
						// month 5 day 10 passes.
						if(Integer.parseInt(startTime[0])<=year){
							if(Integer.parseInt(startTime[0])==year){
								if(Integer.parseInt(startTime[1])>month){
									ToastUtil.showToast("请在考试时间内参加考试!");
									return;
								}else if(Integer.parseInt(startTime[1])==month){
									if(Integer.parseInt(startTime[2])>day){
										ToastUtil.showToast("请在考试时间内参加考试!");
										return;
									}
								}
							}
						}else{
							ToastUtil.showToast("请在考试时间内参加考试!");
							return;
						}

						endTime = enddat.split("/");
						Log.e("考试结束时间",endTime[0]+"--"+endTime[1]+"--"+endTime[2]);

						getCurrentTime();
						// Mirror check on the end date: an earlier end year, month or day ends the
						// exam. The end day itself still counts, so end day 10 with current day 10
						// passes.
						if(Integer.parseInt(endTime[0])>=year){
							if(Integer.parseInt(endTime[0])==year){
								if(Integer.parseInt(endTime[1])<month){
									ToastUtil.showToast("考试时间已结束!");
									return;
								}else if(Integer.parseInt(endTime[1])==month){
									if(Integer.parseInt(endTime[2])<day){
										ToastUtil.showToast("考试时间已结束!");
										return;
									}
								}
							}
						}else{
							ToastUtil.showToast("考试时间已结束!");
							return;
						}
						// ExamID is sent as a String built from the entry's id, and Time_Limit as
						// the entry's own value.
						Intent intent = new Intent(TestListAcitivity.this, ExamContentActivity.class);
						intent.putExtra("ExamID", ""+adapter.getItem(position-1).getExamID());
						intent.putExtra("Time_Limit", adapter.getItem(position-1).getTime_Limit());
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	}
	
	private void showDialog_TestLimit(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示！");
		builder.setMessage(msg);
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * 获取当前时间
	 */
	public void getCurrentTime(){
		Calendar cal = Calendar.getInstance();
		year=cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to match the 1-based month parts of the
		// exam dates.
		month=cal.get(Calendar.MONTH)+1;
		day=cal.get(Calendar.DATE);
		Log.e("当前系统时间", year+":"+month+":"+day);
	}
}
