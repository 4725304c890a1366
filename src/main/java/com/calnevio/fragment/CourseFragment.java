/*
 * Builds the course centre screen, which shows the signed-in learner's credit hours and a list of
 * course columns. onCreateView inflates the layout once and then runs initview and initdata.
 * initdata starts two background threads. GetDataThread fetches every channel, then the courses of
 * each channel, and fills the two list fields. GetProfileInfoThread fetches the learner's profile.
 * Both threads send their results back through a Handler made on the thread that built them, so
 * the views are only touched inside the posted Runnables.
 */
package com.calnevio.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.activity.SearchActivity;
import com.calnevio.adapter.CourseColumnAdapter;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.ChannelInfo;
import com.calnevio.bean.CourseColumnBean;
import com.calnevio.bean.GetCourseInfoListBean;
import com.calnevio.bean.ProfileInfo;
import com.calnevio.http.GetChannelInfoList;
import com.calnevio.http.GetCourseInfoList;
import com.calnevio.http.GetProfileInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends Fragment {

	private View view;

	private TextView username = null;
	TextView NeedOfflineCreditTv, NeedNetworkCreditTv, OfflineCreditTv,
			NetworkCreditTv, UserBatch_offlinecheckTv,
			UserBatch_networkcheckTv;
	private ProgressDialog progressDialog;
	private ListView listView = null;
	private CourseColumnAdapter adapter = null;// 适配器
	private ImageView icon_search;
	/**
	 * Filled by GetDataThread with every channel returned, including channels that end up with no
	 * courses.
	 */
	public ArrayList<ChannelInfo> courseColumnTitleList = new ArrayList<ChannelInfo>();// 所有栏目
	/**
	 * Holds one entry per channel whose course request returned at least one course, in channel
	 * order; it is handed to the adapter only after the whole loop is done.
	 */
	private ArrayList<CourseColumnBean> courseColumnData = new ArrayList<CourseColumnBean>();
	private ProgressBar progressBar;
	private Context context;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because the view is cached, initview and initdata run only the first time, so the
		// threads and the progress dialog are started once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_course, null);
			initview();
			initdata();
		}

		return view;
	}

	private void initview() {
		NeedOfflineCreditTv = (TextView) view
				.findViewById(R.id.NeedOfflineCreditTv);
		NeedNetworkCreditTv = (TextView) view
				.findViewById(R.id.NeedNetworkCreditTv);
		OfflineCreditTv = (TextView) view.findViewById(R.id.OfflineCreditTv);
		NetworkCreditTv = (TextView) view.findViewById(R.id.NetworkCreditTv);
		UserBatch_offlinecheckTv = (TextView) view
				.findViewById(R.id.UserBatch_offlinecheckTv);
		UserBatch_networkcheckTv = (TextView) view
				.findViewById(R.id.UserBatch_networkcheckTv);

		TextView titie = (TextView) view.findViewById(R.id.titie);
		titie.setText("课程中心");
		icon_search = (ImageView) view.findViewById(R.id.icon_search);
		icon_search.setVisibility(View.VISIBLE);
		icon_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SearchActivity.class);
				intent.putExtra("search", "course");
				getActivity().startActivity(intent);
			}
		});

		username = (TextView) view.findViewById(R.id.username);
		listView = (ListView) view.findViewById(R.id.listView);

		// The dialog is shown before any data arrives and is only dismissed by GetDataThread's
		// posted Runnable.
		progressDialog = ProgressDialog.show(getActivity(), "", "Loading...",
				true, false);
		progressDialog.setCanceledOnTouchOutside(true);
	}

	private void initdata() {

		// The profile thread reads the user from MyApplication.myUser without its own check, so it
		// is started only inside this branch.
		if (MyApplication.myUser != null) {
			username.setText("学员:" + MyApplication.myUser.getUsername());
			new GetProfileInfoThread().start();
		} else {
			username.setText("学员:未登录");
		}

		// The adapter is attached empty. GetDataThread later fills it through setData on the UI
		// thread.
		adapter = new CourseColumnAdapter(getActivity());
		new GetDataThread().start();
		listView.setAdapter(adapter);
	}

	// 获取课程列表数据
	class GetDataThread extends Thread {
		private Handler handler = null;
		private List<ChannelInfo> list;

		public GetDataThread() {
			// The Handler takes the Looper of the thread that calls this constructor, which here
			// is the one running onCreateView, so posted Runnables run there and not on this
			// worker thread.
			this.handler = new Handler();
		}

		public void run() {
			// Makes one request per channel, one after another, so the total load time grows with
			// the number of channels.
			list = new GetChannelInfoList().connect();
			if (list != null) {
				courseColumnTitleList.addAll(list);
				for (ChannelInfo info : courseColumnTitleList) {
					// The arguments are the channel id turned into a string, then 2, 1, an empty
					// string, the user id (an empty string when nobody is signed in) and 0.
					GetCourseInfoListBean bean = new GetCourseInfoList(
							info.getChannel_id() + "", 2, 1, "",
							MyApplication.myUser == null ? "" : MyApplication.myUser.getUserID(), 0).connect();
					if (bean != null && bean.getCourseInfoList() != null
							&& bean.getCourseInfoList().size() > 0) {
						courseColumnData.add(new CourseColumnBean(bean
								.getCourseInfoList(), info));
					}

				}
			}

			// Posted in every case, so the dialog closes even when the channel request returned
			// null.
			handler.post(new Runnable() {
				public void run() {
					progressDialog.dismiss();
					// When the channel list was null, the adapter keeps its empty data.
					if (list != null) {
						adapter.setData(courseColumnData);
					}
				}
			});
		}
	}

	// 获取学员学分等信息
	class GetProfileInfoThread extends Thread {
		private Handler handler = null;
		private ProfileInfo profile = new ProfileInfo();

		public GetProfileInfoThread() {
			this.handler = new Handler();
		}

		public void run() {
			// If the request returns null, the posted Runnable leaves every credit label
			// unchanged.
			profile = new GetProfileInfo(MyApplication.myUser.getUserID(),
					MyApplication.myUser.getPassword()).connect();

			handler.post(new Runnable() {
				public void run() {
					if (profile != null) {
						NeedOfflineCreditTv
								.setText("规定脱产学时:"
										+ profile.getNeedOfflineCredit());
						NeedNetworkCreditTv
								.setText("规定网络学时:"
										+ profile.getNeedNetworkCredit());
						OfflineCreditTv.setText("已获脱产学时:"
								+ profile.getOfflineCredit());
						NetworkCreditTv.setText("已获网络学时:"
								+ profile.getNetworkCredit());
						// Only the exact string "0" shows the not-met text; any other value, such
						// as "1", shows the met text.
						if (profile.getUserBatch_offlinecheck().equals("0")) {
							UserBatch_offlinecheckTv.setText("未达标");
						} else {
							UserBatch_offlinecheckTv.setText("达标");
						}

						if (profile.getUserBatch_networkcheck().equals("0")) {
							UserBatch_networkcheckTv.setText("未达标");
						} else {
							UserBatch_networkcheckTv.setText("达标");
						}
					}

				}
			});
		}

	}

}
