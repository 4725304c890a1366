/*
 * Shows the user's courses in two tabs, unfinished and finished, in one pull-to-refresh list, and
 * opens a player when a course is tapped. The activity asks MyCoursePresenter for data and gets
 * the results back through the MyCourseListCallBack methods. Each callback appends its result to
 * its own tab's list and hands it to the shared adapter only while flag still names that tab.
 * Pull-down, a tab switch and onResume each clear the tab's list before requesting, while pull-up
 * requests without clearing, so results are appended. The first load comes from onResume, which
 * runs after onCreate, not from onCreate itself.
 */
package com.calnevio.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnevio.R;
import com.calnevio.adapter.MycourseAdapter;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.db.DownFinishCourseDao;
import com.calnevio.interf.CallBack.MyCourseListCallBack;
import com.calnevio.presenter.MyCoursePresenter;
import com.calnevio.utils.NetworkStatus;
import com.calnevio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的课程页面（未完成 / 已完成课程）
 * 
 */

public class MyCourseActivity extends BaseActivity implements MyCourseListCallBack {

	private PullToRefreshListView pullToRefreshListView;
	private MycourseAdapter mAdapter;
	private TextView button1;
	private TextView button2;
	private ListView listView;
	private ProgressDialog progressDialog;
	private DownFinishCourseDao downFinishDao;
	/**
	 * Created in onCreate with this activity as its callback target; the tab buttons, the refresh
	 * listener and onResume all request data through it.
	 */
	private MyCoursePresenter myCoursePresenter = null;
	// true: 显示已完成课程；false: 显示未完成课程
	public boolean flag = false;
	/**
	 * Each tab keeps its own list, so switching tabs never mixes results; the callbacks append to
	 * these lists and only then pass them to the adapter.
	 */
	List<CourseListInfo> unFinish_courseList = new ArrayList<CourseListInfo>();
	List<CourseListInfo> finish_courseList = new ArrayList<CourseListInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course);

		// Registers this activity in the application-wide list; onDestroy removes it again, so the
		// two calls must stay paired.
		MyApplication.oList.add(this);
		myCoursePresenter = new MyCoursePresenter(this);
		downFinishDao = new DownFinishCourseDao(this);
		initview();
		initdata();

	}

	private void initview() {
		// Shown before any data is requested; it is dismissed by each list callback and by the
		// offline branch of onResume.
		progressDialog = ProgressDialog.show(this, "", "Loading...", true,
				false);
		progressDialog.setCanceledOnTouchOutside(true);
		ImageView icon_back = (ImageView) findViewById(R.id.back);
		icon_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		button1 = (TextView) findViewById(R.id.button1);
		button2 = (TextView) findViewById(R.id.button2);
		// Starts with button1 styled as selected, matching the initial flag value of false, the
		// unfinished tab.
		button1Backgroud();
	}

	private void initdata() {

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Builds the abbreviated date-and-time label shown as the last update time
						// in the refresh header.
						String label = DateUtils.formatDateTime(
								MyCourseActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-down empties the current tab's list first, so the reply replaces
						// its content instead of being appended.
						if (flag) {
							finish_courseList.clear();
							myCoursePresenter.getfinishCourseList("下拉");
						} else {
							unFinish_courseList.clear();
							myCoursePresenter.getUnFinishCourseList("下拉");
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								MyCourseActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-up does not clear the list, so whatever the presenter returns is
						// added after the items already shown.
						if (flag) {
							myCoursePresenter.getfinishCourseList("上拉");
						} else {
							myCoursePresenter.getUnFinishCourseList("上拉");
						}
					}
				});
		listView = pullToRefreshListView.getRefreshableView();
		mAdapter = new MycourseAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有下拉刷新的头部，位置需减一
				final CourseListInfo info = mAdapter.getItem(position - 1);
				// With no network (status 0 or less) only a toast is shown. Any positive status
				// other than 2 asks first, quoting the course's video size in MB, and status 2
				// plays at once.
				if (NetworkStatus.getNetWorkStatus(MyCourseActivity.this) > 0) {
					if (NetworkStatus.getNetWorkStatus(MyCourseActivity.this) != 2) {
						new AlertDialog.Builder(MyCourseActivity.this)
								.setTitle("提示")
								.setIcon(
										android.R.drawable.ic_dialog_alert)
								.setMessage(
										"当前使用的是移动网络,继续播放或下载课件会消耗流量"
												+ info.getVideo_size() + "MB，是否继续？")
								.setCancelable(false)
								.setPositiveButton("继续", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Playback starts only from the positive button; the
										// negative button just closes the dialog.
										toPlay(info);
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
					} else {
						toPlay(info);
					}

				} else {
					ToastUtil
							.showToast("当前无网络，请检查网络设置");
				}

			}
		});

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// flag is set before the request because onUnFinishCourseList shows its data only
				// while flag is false; with the old value the reply would be stored but not
				// displayed.
				MyCourseActivity.this.flag = false;
				button1Backgroud();
				unFinish_courseList.clear();
				// Clearing and notifying before the request resets the visible list, and
				// setSelection(0) scrolls back to the top.
				mAdapter.notifyDataSetChanged();
				listView.setSelection(0);
				myCoursePresenter.getUnFinishCourseList("下拉");
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				button2Backgroud();
				// Same steps as button1 but for the finished tab; flag must already be true when
				// onFinishCourseList runs.
				MyCourseActivity.this.flag = true;
				finish_courseList.clear();
				mAdapter.notifyDataSetChanged();
				listView.setSelection(0);
				myCoursePresenter.getfinishCourseList("下拉");
			}
		});
	}

	private void toPlay(CourseListInfo info) {
		Intent intent;
		// Courses of type "bytime" open PlayH5Activity with only the online URL and course number;
		// all others open PlayVideoActivity with the whole CourseListInfo serialized under "info".
		if (info.getCourseType().equals("bytime")) {
			intent = new Intent(this, PlayH5Activity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", info.getONLINE_URL());
			bundle.putString("CourseNumber", info.getCourse_Number());
			intent.putExtras(bundle);
		} else {
			intent = new Intent(this, PlayVideoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the visible tab each time the activity comes to the front, including the first
		// start and the return from a player.
		if (NetworkStatus.getNetWorkStatus(this) > 0) {
			if (flag) {
				finish_courseList.clear();
				myCoursePresenter.getfinishCourseList("下拉");
			} else {
				unFinish_courseList.clear();
				myCoursePresenter.getUnFinishCourseList("下拉");
			}
		} else {
			// Offline, no callback will arrive to dismiss the loading dialog, so it is dismissed
			// here.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			ToastUtil.showToast("当前无网络，请检查网络设置");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.oList.remove(this);
	}

	// button1 设为选中样式，button2 设为未选中样式
	private void button1Backgroud() {
		button1.setTextColor(Color.parseColor("#386CD7"));
		button1.setBackgroundResource(R.drawable.left_blue_drawable);
		button2.setBackgroundResource(R.drawable.right_write_drawable);
		button2.setTextColor(Color.parseColor("#ffffff"));
	}

	// button2 设为选中样式，button1 设为未选中样式
	private void button2Backgroud() {
		button2.setTextColor(Color.parseColor("#386CD7"));
		button2.setBackgroundResource(R.drawable.right_blue_drawable);
		button1.setBackgroundResource(R.drawable.left_write_drawable);
		button1.setTextColor(Color.parseColor("#ffffff"));
	}

	@Override
	public void onUnFinishCourseList(List<CourseListInfo> tempList) {
		// Every reply dismisses the loading dialog, even a reply for the tab that is not shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A null reply leaves the list unchanged and shows the No_Refresh message; a non-null
		// reply is appended.
		if (tempList != null) {
			unFinish_courseList.addAll(tempList);
		} else {
			Toast.makeText(this, R.string.No_Refresh, Toast.LENGTH_LONG).show();
		}
		// If the user switches tabs before this reply arrives, the reply is kept in its list but
		// not shown. For example, pressing button2 first leaves the adapter on finish_courseList.
		if (!flag) {
			mAdapter.setData(unFinish_courseList);
		}
		// Ends the pull-to-refresh animation whether or not data arrived.
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onFinishCourseList(List<CourseListInfo> tempList) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (tempList != null) {
			// Mirrors onUnFinishCourseList for the finished tab: the reply is appended only when
			// non-null.
			finish_courseList.addAll(tempList);
		} else {
			Toast.makeText(this, R.string.No_Refresh, Toast.LENGTH_LONG).show();
		}
		// Shown only while flag is true; otherwise the reply is just stored in finish_courseList.
		if (flag) {
			mAdapter.setData(finish_courseList);
		}
		pullToRefreshListView.onRefreshComplete();
	}

}
