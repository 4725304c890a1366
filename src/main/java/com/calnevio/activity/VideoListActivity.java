/*
 * Lists a channel's videos with pull-to-refresh and plays the one tapped. VideoListPresenter loads
 * pages for channelId, tagged "下拉" for a refresh and "上拉" for more. They come back through
 * onGetCourseInfoList, which appends them to courseList and rebinds the adapter. A tap checks the
 * network first, asks before playing when the network status is other than 2, and opens either an
 * H5 page or the video player, depending on the course type. The activity is in
 * MyApplication.oList from onCreate to onDestroy.
 */
package com.calnevio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.calnevio.interf.CallBack;
import com.calnevio.presenter.VideoListPresenter;
import com.calnevio.utils.NetworkStatus;
import com.calnevio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目视频列表页面（extras "Channel_id"、"Channel_Name"）
 */
public class VideoListActivity extends BaseActivity implements CallBack.CourseCallBack {

	private PullToRefreshListView pullToRefreshListView;
	private MycourseAdapter mAdapter;
	private VideoListPresenter presenter;
	private String channelId;
	/**
	 * Rows shown by the adapter; results are only ever appended, and a pull-down empties the list
	 * first.
	 */
	private List<CourseListInfo> courseList = new ArrayList<CourseListInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		MyApplication.oList.add(this);
		channelId = getIntent().getStringExtra("Channel_id");
		presenter = new VideoListPresenter(this);
		((TextView) findViewById(R.id.titie)).setText(getIntent().getStringExtra("Channel_Name"));
		ImageView icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Rows are cleared before the request, so the refresh result lands in an empty
				// list.
				courseList.clear();
				presenter.getCourseInfoList(channelId, "下拉");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				presenter.getCourseInfoList(channelId, "上拉");
			}
		});
		ListView listView = pullToRefreshListView.getRefreshableView();
		mAdapter = new MycourseAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新的头部，位置需减一
				final CourseListInfo info = mAdapter.getItem(position - 1);
				// Status 0 or below means no network, and 2 plays at once. Any other positive
				// status is treated as mobile data and asks first, quoting the video's size in MB.
				if (NetworkStatus.getNetWorkStatus(VideoListActivity.this) > 0) {
					if (NetworkStatus.getNetWorkStatus(VideoListActivity.this) != 2) {
						new AlertDialog.Builder(VideoListActivity.this).setTitle("提示").setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage("当前使用的是移动网络,继续播放或下载课件会消耗流量" + info.getVideo_size() + "MB，是否继续？").setCancelable(false)
								.setPositiveButton("继续", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										toPlay(info);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
					} else {
						toPlay(info);
					}
				} else {
					ToastUtil.showToast("当前无网络，请检查网络设置");
				}
			}
		});
		// The first load uses the refresh tag on the still-empty list.
		presenter.getCourseInfoList(channelId, "下拉");
	}

	private void toPlay(CourseListInfo info) {
		Intent intent;
		// "bytime" courses are H5 pages opened at ONLINE_URL; every other type goes to
		// PlayVideoActivity with the whole CourseListInfo as "info".
		if (info.getCourseType().equals("bytime")) {
			intent = new Intent(this, PlayH5Activity.class);
			intent.putExtra("url", info.getONLINE_URL());
		} else {
			intent = new Intent(this, PlayVideoActivity.class);
			intent.putExtra("info", info);
		}
		startActivity(intent);
	}

	@Override
	public void onGetCourseInfoList(List<CourseListInfo> list) {
		// A null list means the load failed; the existing rows stay and a toast is shown.
		if (list != null) {
			courseList.addAll(list);
		} else {
			Toast.makeText(this, R.string.No_Refresh, Toast.LENGTH_SHORT).show();
		}
		// Both paths rebind the same list object and then end the pull animation.
		mAdapter.setData(courseList);
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.oList.remove(this);
	}
}
