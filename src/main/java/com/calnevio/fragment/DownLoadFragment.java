/*
 * Lists the courses that the current user has downloaded, or an empty-state label when there are
 * none. Each onCreateView rebuilds the DAO, looks the views up again and reloads the list. It also
 * swaps in a fresh receiver for the "com.jyzx.update" broadcast, which only calls
 * notifyDataSetChanged on the current adapter. onResume reloads from the DAO again, and the
 * adapter built there is also handed to the DownManager singleton.
 */
package com.calnevio.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.adapter.DownloadCourseAdapter;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.db.DownCourseIndoDao;
import com.calnevio.downmanager.DownManager;

import java.util.ArrayList;
import java.util.List;

public class DownLoadFragment extends Fragment {

	private View view;
	private DownloadCourseAdapter downLoadFinishAdapter = null; // 完成Adapter
	private String rootPath = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/jyzx/";
	/**
	 * Replaced by each DAO query in initdata, so the starting empty list is never shown.
	 */
	private List<CourseListInfo> courseList = new ArrayList<CourseListInfo>();
	private DownCourseIndoDao downCourseIndoDao;
	private TextView down_tv, tv_null;
	private ImageView back;
	private ListView downCourse_listview;
	private BroadcastReceiver receiver;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the view is cached. The DAO, view lookups, list data and a new receiver are set up
		// again on every call; the receiver of the last call is unregistered first.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_download, null);
		}
		downCourseIndoDao = new DownCourseIndoDao(getActivity());
		initview();
		initdata();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		receiver = new MyReveiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jyzx.update");
		getActivity().registerReceiver(receiver, filter);
		return view;
	}

	private void initview() {
		TextView titie = (TextView) view.findViewById(R.id.titie);
		titie.setText("下载管理");
		tv_null = (TextView) view.findViewById(R.id.tv_null);
		downCourse_listview = (ListView) view
				.findViewById(R.id.downCourse_listview);
	}

	private void initdata() {
		// With no signed-in user the query gets null as the user id.
		courseList = downCourseIndoDao
				.findCourseList(MyApplication.myUser == null ? null : MyApplication.myUser.getUserID());
		// A null result and an empty list are handled the same way: the list view is hidden and
		// tv_null is shown.
		if (courseList == null || courseList.size() == 0) {
			downCourse_listview.setVisibility(View.GONE);
			tv_null.setVisibility(View.VISIBLE);
		} else {
			downCourse_listview.setVisibility(View.VISIBLE);
			tv_null.setVisibility(View.GONE);

			Log.e("downList", courseList.size() + "");

			// A new adapter is built on every reload that finds courses, so the field always
			// points at the one attached to the list view.
			downLoadFinishAdapter = new DownloadCourseAdapter(getActivity(),
					courseList);

			downCourse_listview.setAdapter(downLoadFinishAdapter);
			downLoadFinishAdapter.notifyDataSetChanged();
		}

		// Runs on both branches. When no courses were found, this passes whatever the field
		// already holds: the adapter from an earlier reload, or null if none was ever built.
		DownManager.getInstance().setDownCourseAdapter(downLoadFinishAdapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Queries the DAO again so that downloads finished while the screen was hidden appear when
		// it returns.
		initdata();
	}

	private class MyReveiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The field is null until some reload has found at least one course, so broadcasts
			// that arrive before then do nothing.
			if (null != downLoadFinishAdapter) {
				downLoadFinishAdapter.notifyDataSetChanged();
			}
			Log.e("接收到广播", "MyReveiver");
		}

	}

	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The matching cleanup for the registration done in onCreateView. It removes the most
		// recent receiver.
		getActivity().unregisterReceiver(receiver);
	}

}
