/*
 * Shows notices in a pull-to-refresh list, ten per request, fetched by GetNoticeInfoList on a
 * background task. onCreate builds the views and then the data hooks, and a blocking progress
 * dialog waits for the first result. Each result is appended to the list the adapter was given,
 * and then the adapter is notified. Each refresh gesture asks for the next page number and appends
 * that page, so earlier rows stay. Tapping a row opens NoticeContentActivity with that notice.
 */
package com.calnevio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnevio.R;
import com.calnevio.adapter.NoticeListAdapter;
import com.calnevio.bean.NoticeInfo;
import com.calnevio.http.GetNoticeInfoList;
import com.calnevio.utils.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

public class NoticeListAcitivity extends BaseActivity {
	/**
	 * Handed to the adapter and grown by each finished task. Nothing in this class clears it, so a
	 * refresh adds rows instead of replacing them.
	 */
	private List<NoticeInfo> mNoticeInfoList = new ArrayList<NoticeInfo>();
	private PullToRefreshListView mPullToRefreshListView;
	private NoticeListAdapter mAdapter;
	/**
	 * Pre-incremented in doInBackground, so the first request asks for page 1, the next for page
	 * 2, and so on. It advances even when a request returns null.
	 */
	private int pageIndex = 0;
	private ProgressDialog progressDialog;
	private ImageView icon_back;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_list_acitivity);
		initview();
		initdata();
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		((TextView)findViewById(R.id.titie)).setText("通知公告");
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NoticeListAcitivity.this.finish();
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		
		// Created before any task starts. It is dismissed by the first task's onPostExecute, and
		// the next line also lets a touch outside the dialog close it.
		progressDialog = ProgressDialog.show(NoticeListAcitivity.this, "", "Loading...", true, false);
		progressDialog.setCanceledOnTouchOutside(true);
		
		
		
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		// The first load starts before mAdapter is assigned below. This works because
		// onPostExecute runs on the UI thread only after this method has returned.
		new GetDataTask().execute();
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(NoticeListAcitivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});
		
		ListView actualListView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new NoticeListAdapter(NoticeListAcitivity.this, mNoticeInfoList);
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				Intent intent = new Intent(NoticeListAcitivity.this, NoticeContentActivity.class);
				Bundle bundle = new Bundle();
				// The refreshable ListView counts a header row ahead of the adapter's items, so
				// the click position is one higher than the item index. For example, position 1 is
				// item 0.
				bundle.putSerializable("info", mAdapter.getItem(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}

	/**
	 * The String[] result is unused and always null. The fetched page travels to onPostExecute
	 * through the noticeInfoList field instead.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		List<NoticeInfo> noticeInfoList =null;
		@Override
		protected String[] doInBackground(Void... params) {
			// Runs on a worker thread and asks for 10 items of the page number just claimed.
			noticeInfoList = new GetNoticeInfoList(10,++pageIndex).connect();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (progressDialog!= null) {
				progressDialog.dismiss();
			}
			// A null list is treated as a failed load and only shows the No_Refresh toast. The
			// refresh animation is ended in both cases.
			if (noticeInfoList!= null) {
				mNoticeInfoList.addAll(noticeInfoList);
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(NoticeListAcitivity.this, R.string.No_Refresh, Toast.LENGTH_LONG).show();
			}
			// Call onRefreshComplete when the list has been refreshed.
			mPullToRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
}
