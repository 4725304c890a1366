/*
 * Pages through the class schedule for the tc_id in the host intent, using a list that refreshes
 * in both directions. refreshData and pull-down reset paging and clear the list; pull-up asks for
 * the next page. Each GetDataTask fetches one page in the background and appends it on the UI
 * thread, unless a later reset has superseded it. A progress dialog opened with the view is
 * dismissed by the first accepted result.
 */
package com.calnevio.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnevio.R;
import com.calnevio.adapter.TrainClassAdapter;
import com.calnevio.bean.TrainClassBean;
import com.calnevio.http.GetTrainClassList;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训班期
 */
public class ClassScheduleFragment extends Fragment {
	private View view;
	private PullToRefreshListView mPullToRefreshListView;
	private TrainClassAdapter enrollAdapter;
	private ProgressDialog progressDialog;
	private int tc_id;
	List<TrainClassBean> mEnrollInfoList = new ArrayList<TrainClassBean>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once, but initview still opens a new progress dialog on every
		// creation.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_class_schedule, null);
		}
		initview();
		initdata();
		refreshData();
		return view;
	}

	private void initdata() {
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
				// 重新加载
				page = 0;
				// page was just reset, so the new task starts a new load and any earlier task
				// still running is discarded.
				mEnrollInfoList.clear();
				enrollAdapter.notifyDataSetChanged();
				new GetDataTask().execute();
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
				// 加载下一页
				new GetDataTask().execute();
			}
		});
		
		// The adapter shares this list object, so clear or addAll followed by notify updates what
		// it shows.
		enrollAdapter = new TrainClassAdapter(getActivity(),
				mEnrollInfoList);
		mPullToRefreshListView.setAdapter(enrollAdapter);
		
	}

	private void initview() {
		tc_id=getActivity().getIntent().getIntExtra("tc_id",0);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.class_schedule_lv);
		// The dialog is indeterminate and cannot be cancelled with back, but
		// setCanceledOnTouchOutside lets a touch outside close it.
		progressDialog = ProgressDialog.show(getActivity(), "", "Loading...",
				true, false);
		progressDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Last page requested; each task pre-increments it when it is made, so after a reset the first
	 * request is page 1 and each pull-up asks for the next.
	 */
	private int page = 0;
	/**
	 * Counts resets; each task compares its own number to this to tell whether it is still
	 * current.
	 */
	private int loads = 0;
	public void refreshData() {
		page = 0;
		mEnrollInfoList.clear();
		new GetDataTask().execute();
	}
	private class GetDataTask extends
	AsyncTask<Void, Void, String[]> {
		/**
		 * Written in the background and read in onPostExecute, which AsyncTask runs after
		 * doInBackground returns.
		 */
		List<TrainClassBean> trainingList = null;
		// Taken on the UI thread when the task is made: a task made after page was reset to 0
		// starts a new load, and the results of an earlier load are then dropped.
		int load = page == 0 ? ++loads : loads;
		int pageNo = ++page;
		@Override
		protected String[] doInBackground(Void... params) {
			trainingList = new GetTrainClassList(pageNo,tc_id).connect();
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// Example: refreshData makes a task with load 1 and page 1, and a pull-up makes load 1
			// with page 2. A pull-down then makes load 2 with page 1. When the page-2 task
			// finishes, 1 ≠ 2, so its rows are dropped.
			if (load != loads)
				return;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (trainingList != null) {
				mEnrollInfoList.addAll(trainingList);
				enrollAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), R.string.No_Refresh,
						Toast.LENGTH_SHORT).show();
			}
			// Skipped when the result is discarded; the newer task stops the refresh indicator
			// instead.
			mPullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
