/*
 * Shows a paged list of courses for one channel, filtered by the two tab buttons, and a slide-in
 * tree of channels used to pick that channel. Every reload follows the same order on the UI
 * thread: reset pageIndex to 0, clear mCourseInfoList, notify the adapter, then start a
 * GetDataTask that appends one page when it finishes. Pulling up starts a task without the reset,
 * so the next page is appended. The channel tree is fetched once by GetChannelListTask and built
 * through TreeData into channelList, which ChannelListAdapter reads. Tapping a course asks for
 * confirmation on non-WiFi networks and then opens an H5 page or a video player, depending on the
 * course type.
 */
package com.calnevio.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnevio.R;
import com.calnevio.adapter.CourseListAdapter;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.ChannelInfo;
import com.calnevio.bean.ChannelListItemInfo;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.bean.GetCourseInfoListBean;
import com.calnevio.db.DownFinishCourseDao;
import com.calnevio.http.GetChannelInfoList;
import com.calnevio.http.GetCourseInfoList;
import com.calnevio.utils.AnimUtils;
import com.calnevio.utils.NetworkStatus;
import com.calnevio.utils.ToastUtil;
import com.calnevio.utils.TreeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表界面
 */
public class CourseListAcitivity extends BaseActivity
{
	/**
	 * Two tab buttons; button1 sets isChoice to -1 and button2 sets it to 1, and that value is
	 * sent with each course request.
	 */
	private LinearLayout button1, button2;
	private ImageView icon_back;

	private PullToRefreshListView mPullToRefreshListView;
	private CourseListAdapter mAdapter;

	private GestureDetector gestureDetector;
	private final int RIGHT = 0;
	private final int LEFT = 1;
	private FrameLayout frameLayout = null;
	/**
	 * Horizontal offset of frameLayout; 0 means the channel panel is closed, and any other value
	 * means it is open, so it doubles as the toggle state for icon_classify.
	 */
	private int offse = 0;
	protected ListView channelListView;
	private ImageView icon_classify;
	/**
	 * Last page number requested; each new GetDataTask increments it, so it must be reset to 0
	 * before a reload starts from page 1.
	 */
	private int pageIndex = 0;
	/**
	 * Load generation counter; it goes up only when a task is created right after pageIndex was
	 * reset, and stale tasks compare against it.
	 */
	private int loads = 0;
	private TextView noselect, noselect_num;
	private TextView selected, selected_num;
	private ChannelListAdapter channelListAdapter = null;
	private String Channel_name = "";
	private ImageView icon_search;
	TreeData tree = null;
	private int isChoice = -1;// 默认未选中
	private String mChannelid = "";
	/**
	 * Accumulates every page loaded since the last reset and is handed whole to the course adapter
	 * after each page.
	 */
	List<CourseListInfo> mCourseInfoList = new ArrayList<CourseListInfo>();
	private List<ChannelListItemInfo> channelList = new ArrayList<ChannelListItemInfo>();
	/**
	 * Starts at 99 and only decreases while the channel list is scanned, so the value passed to
	 * TreeData is at most 99.
	 */
	private int mParentId = 99;
	private ProgressDialog progressDialog;
	private DownFinishCourseDao downFinishDao;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_list_acitivity);
		// Registered in the application's shared activity list and removed again in onDestroy.
		MyApplication.oList.add(this);
		downFinishDao = new DownFinishCourseDao(CourseListAcitivity.this);
		initview();
		initdata();
	}

	private void initview()
	{
		// Shown at once and dismissed by the first GetDataTask, which onResume starts, or by
		// onResume itself when there is no network.
		progressDialog = ProgressDialog.show(this, "", "Loading...", true,
				false);
		progressDialog.setCanceledOnTouchOutside(true);
		button1 = (LinearLayout) findViewById(R.id.button1);
		button2 = (LinearLayout) findViewById(R.id.button2);
		selected = (TextView) findViewById(R.id.selected);
		selected_num = (TextView) findViewById(R.id.selected_num);
		noselect = (TextView) findViewById(R.id.noselect);
		noselect_num = (TextView) findViewById(R.id.noselect_num);

		button1Backgroud();

		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});
		icon_search = (ImageView) findViewById(R.id.icon_search);
		icon_search.setVisibility(View.VISIBLE);
		icon_search.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(CourseListAcitivity.this,
						SearchActivity.class);
				intent.putExtra("search", "course");
				startActivity(intent);
			}
		});

		frameLayout = (FrameLayout) this.findViewById(R.id.frameLayout);
		AnimUtils.setLayoutX(frameLayout, offse);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		channelListView = (ListView) findViewById(R.id.channelList);
		icon_classify = (ImageView) findViewById(R.id.icon_classify);

		button1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Dismissing before show keeps a single visible dialog when a tab is tapped while
				// an earlier load is still running.
				if (progressDialog != null)
					progressDialog.dismiss();
				progressDialog.show();
				button1Backgroud();
				// Resetting pageIndex here makes the next GetDataTask open a new load generation,
				// so pages still arriving for the old tab are dropped.
				pageIndex = 0;
				mCourseInfoList.clear();
				mAdapter.notifyDataSetChanged();
				new GetDataTask().execute(mChannelid);
			}
		});
		button2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (progressDialog != null)
					progressDialog.dismiss();
				progressDialog.show();
				button2Backgroud();
				pageIndex = 0;
				mCourseInfoList.clear();
				mAdapter.notifyDataSetChanged();
				new GetDataTask().execute(mChannelid);
			}
		});

	}

	/**
	 * Marks the first tab active (isChoice -1) by swapping the two backgrounds and text colours;
	 * button2Backgroud is its mirror image.
	 */
	private void button1Backgroud()
	{
		isChoice = -1;
		noselect.setTextColor(Color.parseColor("#386CD7"));
		noselect_num.setTextColor(Color.parseColor("#386CD7"));
		button1.setBackgroundResource(R.drawable.left_blue_drawable);
		button2.setBackgroundResource(R.drawable.right_write_drawable);
		selected.setTextColor(Color.parseColor("#ffffff"));
		selected_num.setTextColor(Color.parseColor("#ffffff"));
	}

	private void button2Backgroud()
	{
		isChoice = 1;
		selected.setTextColor(Color.parseColor("#386CD7"));
		selected_num.setTextColor(Color.parseColor("#386CD7"));
		button2.setBackgroundResource(R.drawable.right_blue_drawable);
		button1.setBackgroundResource(R.drawable.left_write_drawable);
		noselect.setTextColor(Color.parseColor("#ffffff"));
		noselect_num.setTextColor(Color.parseColor("#ffffff"));
	}

	private void initdata()
	{
		// 设置Pull刷新类型
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pull-down clears the list and starts again at page 1; pull-up keeps pageIndex, so the
		// task requests the following page and appends it.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
				{

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						String label = DateUtils.formatDateTime(
								CourseListAcitivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						mCourseInfoList.clear();
						mAdapter.notifyDataSetChanged();
						pageIndex = 0;
						new GetDataTask().execute(mChannelid);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						String label = DateUtils.formatDateTime(
								CourseListAcitivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// No reset here: with pageIndex 2, the new task requests page 3 within the
						// same load generation.
						new GetDataTask().execute(mChannelid);
					}

				});

		ListView actualListView = mPullToRefreshListView.getRefreshableView();

		mAdapter = new CourseListAdapter();
		actualListView.setAdapter(mAdapter);
		actualListView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Subtracting one maps the list row to the adapter index, because the code treats
				// row 0 of the refreshable list as not being a course.
				final CourseListInfo info = mAdapter.getItem(position - 1);
				// A status of 0 or less counts as offline; any positive status allows playback,
				// with the data-use prompt first unless the status is 2.
				if (NetworkStatus.getNetWorkStatus(CourseListAcitivity.this) > 0)
				{
					// 非WiFi网络时提示流量消耗
					if (NetworkStatus
							.getNetWorkStatus(CourseListAcitivity.this) != 2)
					{
						new AlertDialog.Builder(CourseListAcitivity.this)
								.setTitle("提示")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(
										"当前使用的是移动网络,继续播放或下载课件会消耗流量"
												+ info.getVideo_size()
												+ "MB，是否继续？")
								.setCancelable(false)
								.setPositiveButton("继续",
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int whichButton)
											{
												dialog.dismiss();
												toPlay(info);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												dialog.dismiss();
											}
										}).show();
					} else
					{
						toPlay(info);
					}

				} else
				{
					ToastUtil.showToast("当前无网络，请检查网络设置");
				}
			}

		});

		icon_classify.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Opens the panel by setting the offset to the screen width from AnimUtils, or
				// closes it by setting the offset back to 0; both branches animate frameLayout.
				if (offse == 0)
				{
					offse = AnimUtils.getWidth(CourseListAcitivity.this);
					AnimUtils.setLayoutX(frameLayout, offse);
					AnimUtils.anim(frameLayout, -offse, 0);
					channelListView.startAnimation(AnimationUtils.loadAnimation(
							CourseListAcitivity.this, R.anim.push_down));
				} else
				{
					offse = 0;
					AnimUtils.setLayoutX(frameLayout, offse);
					AnimUtils.anim(frameLayout,
							AnimUtils.getWidth(CourseListAcitivity.this), 0);

				}
			}
		});

		// 栏目列表
		channelListAdapter = new ChannelListAdapter();
		new GetChannelListTask().execute();
		channelListView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});

		channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				ChannelListItemInfo node = channelListAdapter
						.getItem(position);
				// A leaf channel becomes the current filter; a group row only expands or collapses
				// in the tree and does not reload any courses.
				if (!node.isGroup())
				{
					button1Backgroud();
					// The channel id becomes the string sent with each request; the tab is reset
					// to the first one and the panel is closed before the reload.
					mChannelid = node.getId() + "";
					channelListAdapter.setBackGround(node.getId());
					offse = 0;
					AnimUtils.setLayoutX(frameLayout, offse);
					AnimUtils.anim(frameLayout,
							AnimUtils.getWidth(CourseListAcitivity.this), 0);

					pageIndex = 0;
					mCourseInfoList.clear();
					mAdapter.notifyDataSetChanged();

					new GetDataTask().execute(mChannelid);
				} else
				{
					// tree is assigned only after the channel list loads, and the list view gets
					// its adapter at the same moment, so group rows cannot be tapped before tree
					// exists.
					if (node.isOpen())
					{
						tree.close(node);
					} else
					{
						tree.open(node);
					}
					channelListAdapter.notifyDataSetChanged();

				}

			}

		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume runs after onCreate, so this is also the first course load; it reloads from
		// page 1 every time the activity returns to the foreground.
		if (NetworkStatus.getNetWorkStatus(this) > 0)
		{
			mCourseInfoList.clear();
			mAdapter.notifyDataSetChanged();
			pageIndex = 0;
			new GetDataTask().execute(mChannelid);
		} else
		{
			if (progressDialog != null)
				progressDialog.dismiss();
			ToastUtil.showToast("当前无网络，请检查网络设置");
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	public void toPlay(CourseListInfo info)
	{
		Intent intent = null;
		// Courses of type "bytime" open PlayH5Activity with only their online URL; every other
		// type passes the whole serialized CourseListInfo to PlayVideoActivity.
		if (info.getCourseType().equals("bytime"))
		{

			intent = new Intent(this, PlayH5Activity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", info.getONLINE_URL());
			intent.putExtras(bundle);
		} else
		{
			intent = new Intent(this, PlayVideoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Fetches one page of courses off the UI thread and appends it on the UI thread; the result
	 * array is unused, and the data travels in the getCourseInfoList field.
	 */
	private class GetDataTask extends AsyncTask<String, Void, String[]>
	{
		GetCourseInfoListBean getCourseInfoList = null;
		// Taken on the UI thread when the task is made: a task made after pageIndex was reset to 0
		// starts a new load, and the results of an earlier load are then dropped.
		int load = pageIndex == 0 ? ++loads : loads;
		/**
		 * Example: after a reset with loads at 3, a new task gets load 4 and page 1; the next
		 * pull-up task gets load 4 and page 2.
		 */
		int page = ++pageIndex;

		@Override
		protected String[] doInBackground(String... params)
		{
			// Requests 15 courses per page for the current channel and tab; with no logged-in user
			// the field stays null, and onPostExecute shows the no-refresh toast.
			if (MyApplication.myUser != null)
				getCourseInfoList = new GetCourseInfoList(params[0], 15,
						page, "", MyApplication.myUser.getUserID(),
						isChoice).connect();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result)
		{
			// A stale task returns before touching the dialog or the refresh state, leaving both
			// to the current load.
			if (load != loads)
				return;
			if (progressDialog != null)
				progressDialog.dismiss();
			if (getCourseInfoList != null
					&& getCourseInfoList.getCourseInfoList() != null)
			{
				// The page is added to the shared list, and both tab labels are refreshed with the
				// selected and unselected counts from the same response, shown as "(N门)".
				mCourseInfoList.addAll(getCourseInfoList.getCourseInfoList());
				mAdapter.setData(mCourseInfoList);
				noselect_num.setText("("
						+ getCourseInfoList.getUnselectedCount() + "门)");
				selected_num.setText("(" + getCourseInfoList.getSelectCount()
						+ "门)");
			} else
			{
				Toast.makeText(CourseListAcitivity.this, R.string.No_Refresh,
						Toast.LENGTH_SHORT).show();
			}
			// Stops the pull indicator whether or not data arrived, so a failed page does not
			// leave the list stuck refreshing.
			mPullToRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	/**
	 * 栏目适配器
	 */
	public class ChannelListAdapter extends BaseAdapter
	{
		/**
		 * Channel id to highlight; 0 means none has been chosen yet, and rows keep whatever
		 * background they already have.
		 */
		public int id = 0;

		public void setBackGround(int id)
		{
			this.id = id;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return channelList.size();
		}

		@Override
		public ChannelListItemInfo getItem(int position)
		{
			return channelList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ChannelListItemInfo node = getItem(position);

			ViewHolder holder;
			// Standard view-holder reuse: a new row is inflated only when no recycled view is
			// supplied, and the holder is kept in its tag.
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(
						R.layout.item_channellist_adapter, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.image);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.imageParent = (LinearLayout) convertView
						.findViewById(R.id.imageParent);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			if (node.isGroup())
			{
				if (node.isOpen())
				{
					holder.image.setImageResource(R.drawable.item_channel_open);
				} else
				{
					holder.image
							.setImageResource(R.drawable.item_channel_close);
				}
			} else
			{
				holder.image.setImageResource(R.drawable.item_channel_point);
			}
			if (node.isGroup())
			{
				holder.text.setText(node.getText() + "(" + node.getAccount()
						+ ")");
			} else
			{
				holder.text.setText(node.getText());
			}
			// Indents each row by 40 pixels per tree level, so a level-2 node starts 80 pixels in.
			holder.imageParent.setPadding(40 * node.getLevel(), 0, 0, 0);
			// Once a channel is chosen, every row is repainted, so recycled views do not carry a
			// highlight over to other channels.
			if (id != 0)
			{
				if (id == node.getId())
					convertView.setBackgroundColor(Color
							.parseColor("#30000000"));
				else
					convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			return convertView;
		}

		private class ViewHolder
		{
			public ImageView image;
			public LinearLayout imageParent;
			public TextView text;
		}
	}

	/**
	 * Downloads the flat channel list and marks each channel that appears as some other channel's
	 * parent as a group, before building the tree on the UI thread.
	 */
	private class GetChannelListTask extends
			AsyncTask<Void, Void, String[]>
	{
		List<ChannelListItemInfo> myList = new ArrayList<ChannelListItemInfo>();

		@Override
		protected String[] doInBackground(Void... params)
		{
			List<ChannelInfo> channels = new GetChannelInfoList()
					.connect();
			if (channels != null)
			{
				for (ChannelInfo root : channels)
				{
					// Each channel gets a node; the inner scan over all channels decides whether
					// the node is a group.
					ChannelListItemInfo node = new ChannelListItemInfo(root,
							true);
					for (ChannelInfo e : channels)
					{
						// The first channel whose parent is this root makes it a group and ends
						// the scan.
						if (root.getChannel_id() == e.getParent_ID())
						{
							node.setGroup(true);
							break;
						} else
						{
							// Non-matching parent ids seen before a match lower mParentId, so it
							// tracks the smallest parent id met in those comparisons.
							int parentid = e.getParent_ID();
							if (mParentId >= parentid)
							{
								mParentId = parentid;
							}

						}
					}
					myList.add(node);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result)
		{
			super.onPostExecute(result);

			// An empty or failed download leaves tree null and the channel list view without an
			// adapter.
			if (myList.size() != 0)
			{
				Log.e("mParentId", mParentId + "");
				// channelList is handed to TreeData here and is what ChannelListAdapter reads for
				// its count and rows.
				tree = new TreeData(myList, channelList, mParentId);
				channelListView.setAdapter(channelListAdapter);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing here avoids leaving a dialog attached to the destroyed window.
		if (progressDialog != null)
			progressDialog.dismiss();
		MyApplication.oList.remove(this);
	}

}
