/*
 * Plays one course video and saves the viewer's progress to local storage and to the server. A
 * course is either a single video ("nstdc") or a list of chapters ("jyzxnews"). onCreate builds
 * the DAOs and the presenter, then initdata fills the info panel from the "info" intent extra and
 * asks the presenter for the server's record. The presenter answers through onNstdcList or
 * onNodeList, which choose where to resume and start a chapter through the list's click handler.
 * Progress is written on pause, on a chapter switch and after playback ends, mostly on worker
 * threads that read the shared fields node, nodePosition, nodeList and infoTotal. The download
 * button queues files with DownManager, and IsDownThread marks the course as fully downloaded on
 * each resume.
 */
package com.calnevio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.calnevio.R;
import com.calnevio.adapter.NodeItemAdapter;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.bean.Node;
import com.calnevio.bean.UserStudyInfoList;
import com.calnevio.db.DownCourseIndoDao;
import com.calnevio.db.DownFinishCourseDao;
import com.calnevio.db.NodeProgressDao;
import com.calnevio.db.NstdcProgressDao;
import com.calnevio.db.VedioProgressDao;
import com.calnevio.downmanager.DownFileInfo;
import com.calnevio.downmanager.DownManager;
import com.calnevio.http.CheckLoginStatus;
import com.calnevio.http.GobalConstants.URL;
import com.calnevio.http.PostStudyInfo;
import com.calnevio.http.UploadTimeNode;
import com.calnevio.interf.CallBack.PlayVideoCallBack;
import com.calnevio.interf.CallBack.VideoCompelteInterface;
import com.calnevio.presenter.PlayVideoPresenter;
import com.calnevio.sharedPreferences.UserPreferences;
import com.calnevio.utils.CommonUtil;
import com.calnevio.utils.DeviceIdUtils;
import com.calnevio.utils.Filehelper;
import com.calnevio.utils.NetworkStatus;
import com.calnevio.utils.ToastUtil;
import com.calnevio.view.VideoControlView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xutils.common.Callback;

/**
 * Implements PlayVideoCallBack so the presenter can deliver the server's resume data to
 * onNstdcList and onNodeList.
 */
public class PlayVideoActivity extends Activity implements PlayVideoCallBack {

	private VideoControlView videoControlView;

	private TextView courseName;
	private TextView teacher;
	private TextView courseClass;
	private TextView hour;
	private TextView time;
	private TextView speed;
	private LinearLayout detailButton;
	private LinearLayout nodeListButton;
	private ImageView cursor1;
	private ImageView cursor2;
	private LinearLayout messageView;
	private LinearLayout nodeView;
	private ListView nodeListView;
	private FrameLayout menu;
	private ImageView videoBack;
	private Button down;

	/**
	 * Prefix that playVideo puts in front of a single-video course's relative online URL.
	 */
	private String uriHead;
	/**
	 * Read from the intent in initdata; nearly every later method dereferences it, so the activity
	 * needs that extra.
	 */
	private CourseListInfo info = null;
	/**
	 * The chapter now playing. It starts as a blank Node and is replaced in onNodeList, in
	 * playVideo's offline branch and in the list's click handler.
	 */
	private Node node = new Node();
	/**
	 * True while a chapter click is made by code rather than by the user, so that selecting the
	 * chapter already set in node is allowed; the click handler resets it to false.
	 */
	private boolean auto = false;
	/**
	 * Portrait height of the video view, captured the first time the screen turns to landscape and
	 * restored when it turns back.
	 */
	private int hight = 0;
	/**
	 * The course's chapters. Worker threads (PostUserStudyInfoListThread, IsDownThread) also read
	 * this field.
	 */
	private List<Node> nodeList = new ArrayList<Node>();
	private NodeItemAdapter nodeItemAdapter;
	/**
	 * Study record posted to the server. PostUserStudyInfoListThread replaces its node list with
	 * just the chapter being reported.
	 */
	private UserStudyInfoList infoTotal = new UserStudyInfoList();
	/**
	 * Index of the playing chapter in the adapter; -1 until a chapter has been chosen.
	 */
	private int nodePosition = -1;
	/**
	 * Value of the "NODEPOSITION" extra. -1 means resume from the server or local record rather
	 * than from a given chapter.
	 */
	private int intentPosition = -1;

	/**
	 * Server resume point in milliseconds, i.e. the reported seconds times 1000.
	 */
	private int lastLocation = 0;
	private AlertDialog dialog = null;

	private DownCourseIndoDao downCourseIndoDao;
	private VedioProgressDao vedioProgressDao;
	private DownFinishCourseDao downFinishDao;
	private PlayVideoPresenter playVideoPresenter;

	private NstdcProgressDao nstdcProgressDao;
	private NodeProgressDao nodeProgressDao;

	/**
	 * Set by IsDownThread once every expected file is on disk; download() refuses to queue
	 * anything after that.
	 */
	private boolean isDown;

	/**
	 * Sets up the window, the DAOs and the presenter before initview and initdata, because
	 * initdata reads all of them.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		// A window feature has to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Keeps the screen awake while the activity is visible so playback is not interrupted by
		// the screen timeout.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_play_video);
		
		downCourseIndoDao = new DownCourseIndoDao(this);
		vedioProgressDao = new VedioProgressDao(this);
		downFinishDao = new DownFinishCourseDao(this);
		nstdcProgressDao = new NstdcProgressDao(this);
		nodeProgressDao = new NodeProgressDao(this);
		playVideoPresenter = new PlayVideoPresenter(this);
		uriHead = "http://www.training-portal.example/".trim();

		// initview must run first because initdata writes to the views it looks up.
		initview();
		initdata();
	}

	private void initview() {
		videoControlView = (VideoControlView) findViewById(R.id.common_videoView);
		detailButton = (LinearLayout) findViewById(R.id.detail);
		nodeListButton = (LinearLayout) findViewById(R.id.nodeList);
		cursor1 = (ImageView) findViewById(R.id.cursor1);
		cursor2 = (ImageView) findViewById(R.id.cursor2);
		messageView = (LinearLayout) findViewById(R.id.messageView);
		nodeView = (LinearLayout) findViewById(R.id.nodeView);
		courseClass = (TextView) findViewById(R.id.courseClass);
		hour = (TextView) findViewById(R.id.hours);
		time = (TextView) findViewById(R.id.time);
		courseName = (TextView) findViewById(R.id.courseName);
		teacher = (TextView) findViewById(R.id.teacher);
		speed = (TextView) findViewById(R.id.speed);
		nodeListView = (ListView) findViewById(R.id.nodeListView);
		menu = (FrameLayout) findViewById(R.id.menu);
		videoBack = (ImageView) findViewById(R.id.videoBack);
		down = (Button) findViewById(R.id.down);

	}

	/**
	 * Fills the info panel, starts the server request for the course type, wires every click
	 * listener, then starts playback through playVideo.
	 */
	private void initdata() {
		info = (CourseListInfo) getIntent().getSerializableExtra("info");
		intentPosition = getIntent().getIntExtra("NODEPOSITION", -1);
		Log.e("intentPosition", intentPosition + "");
		courseName.setText("课程名:" + info.getCourse_Name());
		teacher.setText("讲师:" + info.getTeachername());
		time.setText("时长:" + info.getDuration() + "分钟");

		// Uses the course credit when the credit-hour field is null.
		String creditHour = info.getCredit_hour() == null ? info.getCourseCredit() : info.getCredit_hour();
		hour.setText("学时:" + creditHour);

		// The progress string may already carry a percent sign: "45" is shown as "45%", and "45%"
		// is left unchanged.
		if (info.getCurrentProgress().contains("%")) {
			speed.setText("进度:" + info.getCurrentProgress());
		} else {
			speed.setText("进度:" + info.getCurrentProgress() + "%");
		}

		// Type 0 is labelled elective; every other value is labelled required.
		if (info.getCourse_Type() == 0) {
			courseClass.setText("课程分类:选修");
		} else {
			courseClass.setText("课程分类:必修");
		}

		// Only the two known type strings start a request. The answers arrive later in onNodeList
		// or onNstdcList.
		if (info.getCourseType().equals("jyzxnews")) {
			playVideoPresenter.getNodeVieo(info.getCourse_Number());
		} else if (info.getCourseType().equals("nstdc")) {
			playVideoPresenter.getNstdcVieo(info.getCourse_Number());
		}

		// The two tabs switch between the course details and the chapter list, moving the
		// underline cursor with them.
		detailButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cursor1.setVisibility(View.VISIBLE);
				cursor2.setVisibility(View.GONE);
				messageView.setVisibility(View.VISIBLE);
				nodeView.setVisibility(View.GONE);
			}
		});
		nodeListButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (nodeList == null) {
					return;
				}
				cursor1.setVisibility(View.GONE);
				cursor2.setVisibility(View.VISIBLE);
				messageView.setVisibility(View.GONE);
				nodeView.setVisibility(View.VISIBLE);

			}
		});

		nodeItemAdapter = new NodeItemAdapter();
		nodeListView.setAdapter(nodeItemAdapter);

		// Every chapter switch goes through this handler, whether the user taps a row or the code
		// calls performItemClick.
		nodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 判断点击的是当前的制定节
				if (node != null) {
					// Tapping the chapter that is already playing only shows a toast, unless auto
					// marks the click as coming from code.
					if (node.getNodeID().equals(nodeItemAdapter.getItem(position).getNodeID())) {
						if (!auto) {
							ToastUtil.showToast("该课程已经在播放了！");
							return;
						}
					}
				}
				auto = false;
				// When leaving a different chapter, its position is saved first. For example,
				// 95400 ms is stored on the node as "95" seconds, and the full millisecond value
				// goes to SaveNodeProgressThread.
				if (!node.getNodeID().equals(nodeItemAdapter.getItem(position).getNodeID())) {
					int presentTime = videoControlView.videoView.getCurrentPosition();
					node.setTime("" + presentTime / 1000);
					new SaveNodeProgressThread(infoTotal, info, node, presentTime).start();
				}
				// nodePosition has to be updated before node is replaced, so that later saves and
				// the completion listener use the new index.
				nodePosition = position;

				nodeItemAdapter.selected(position);

				node = nodeItemAdapter.getItem(position);
				Log.e("nodeListView", node.toString() + "#" + nodePosition);
				// A downloaded file at downrootPath/<course name>/<node id>.<extension> is played
				// if it exists. Otherwise the chapter's mp4 address is streamed, with the site
				// prefix added when it does not start with "http".
				String extensionName = Filehelper.getInstance().getExtensionName(node.getMp4());
				if (Filehelper.getInstance()
						.fileIsExists(URL.downrootPath + info.getCourse_Name() + "/" + node.getNodeID() + "." + extensionName)) {
					String url = URL.downrootPath + info.getCourse_Name() + "/" + node.getNodeID() + "." + extensionName;
					videoControlView.start(url);
				} else {
					String url;
					if (node.getMp4().startsWith("http")) {
						url = node.getMp4();
					} else {
						url = "http://www.training-portal.example/" + node.getMp4();
					}
					videoControlView.start(url.trim());
				}
				// 已学完的章节允许拖动进度条
				if (node.getStatus().equals("C")) {
					// A completed chapter ("C") starts from zero and lets the user drag the seek
					// bar.
					videoControlView.seekTo(0);
					videoControlView.videoSeekBar.setEnabled(true);
				} else {
					// An unfinished chapter locks the seek bar and resumes at the later of the
					// node's time and the local record. For example, time "120" gives 120000 ms;
					// against a stored 90000 ms, playback seeks to 120000.
					videoControlView.videoSeekBar.setEnabled(false);
					int timeInt = 0;
					if (node.getTime() != null && !node.getTime().equals("")) {
						timeInt = Integer.parseInt(node.getTime()) * 1000;
					}
					int progress = nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID());
					if (timeInt > progress) {
						progress = timeInt;
					}
					videoControlView.seekTo(progress);
				}
				// Gives the control view the course and chapter, which it uses for its per-chapter
				// timing.
				videoControlView.setUpdateSigleTime(info, info.getCourseType(), node.getNodename(), node.getNodeID(), node);

			}
		});

		videoBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				PlayVideoActivity.this.finish();
				
			}
		});
		
		down.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for read and write storage permission; courseDown runs only when the
				// permission is granted.
				XXPermissions.with(PlayVideoActivity.this).
				permission(Manifest.permission.READ_EXTERNAL_STORAGE).
				permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).
				request(new OnPermissionCallback() {
					@Override
					public void onGranted(List<String> permissions, boolean all) {
						courseDown();
					}
					@Override
					public void onDenied(List<String> permissions, boolean never) {
						Toast.makeText(PlayVideoActivity.this, "你已拒绝文件管理权限，无法使用课程下载功能，如需开启，请前往手机设置界面打开文件管理权限", Toast.LENGTH_LONG).show();
					}
				});
				
			}
		});

		// Runs after the adapter is attached, because playVideo's offline branch fills the adapter
		// and clicks a row in it.
		playVideo(info);
		init_node_video();

		// The duplicate-login check runs only when a network is available and a user is logged in.
		if (NetworkStatus.getNetWorkStatus(this) > 0) {
			if (MyApplication.myUser != null) {
				new CheckLoginTask().execute();
			}

		}
	}

	/**
	 * Checks the download-list size and the network, then asks the user to confirm before calling
	 * download().
	 */
	private void courseDown() {
		// 检查下载列表数量
		if (downCourseIndoDao.findCourseList(MyApplication.myUser.getUserID()).size() > 50) {
			// Blocks when the user's stored download list holds more than 50 entries.
			showDownLimitDialog();
			return;
		}
		// 提示下载
		if (NetworkStatus.getNetWorkStatus(this) > 0) {
			// Any connected status other than 2 gets a prompt that states the video size in
			// megabytes. Status 2 gets a plain confirmation. Both paths end in download().
			if (NetworkStatus.getNetWorkStatus(this) != 2) {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("下载该门课程需要" + info.getVideo_size() + "M流量," + "是否添加至下载列表并开始下载？").setCancelable(false)
						.setPositiveButton("下载", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								download();
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			} else {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("是否添加至下载列表并自动下载？").setCancelable(false).setPositiveButton("下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

			}
		} else {
			ToastUtil.showToast("网络连接失败.");
		}
	}

	private void showDownLimitDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("下载列表已达到50门的下载上限，请清除下载列表后再下载").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Queues the course's files with DownManager and records the course in downCourseIndoDao. A
	 * course that is already listed only has its missing or stopped files started again.
	 */
	private void download() {
		// Without a download URL nothing is queued.
		if (info.getDOWNLOAD_URL() == null || info.getDOWNLOAD_URL().equals("")) {
			ToastUtil.showToast("下载链接异常");
			return;
		}

		// isDown is filled in by IsDownThread, so this check depends on onResume having run that
		// thread.
		if (isDown) {
			ToastUtil.showToast("已经下载完成!");
			Toast.makeText(this, "已经下载完成!", Toast.LENGTH_LONG).show();
			return;
		}

		// 添加到下载列表
		if (info.getCourse_Name().equals("") || info.getONLINE_URL() == null) {
			// A course with an empty name or no online URL is not queued.
			ToastUtil.showToast("没有可以下载的视频");
			return;
		}

		if (info.getCourseType().equals("nstdc")) {
			// nstdc 直接下载
			ArrayList<DownFileInfo> fileInfos = new ArrayList<DownFileInfo>();

			// A single-video course is one file. A relative download URL gets the site prefix.
			DownFileInfo fileInfo;
			String url = null;
			if (info.getDOWNLOAD_URL().startsWith("http")) {
				url = info.getDOWNLOAD_URL();
			} else {
				url = "http://www.training-portal.example/" + info.getDOWNLOAD_URL();
			}
			// Courses in the download list are looked up by name. A new course gets one
			// DownFileInfo with no node and state 2; it is started at once and stored together
			// with the file's extension.
			CourseListInfo listedCourse = downCourseIndoDao.findCourseInfo(info.getCourse_Name());
			if (listedCourse == null) {
				fileInfo = new DownFileInfo(info.getCourse_Name(), null, url);
				fileInfo.setState(2);
				DownManager.getInstance().download(fileInfo);
				String extensionName = Filehelper.getInstance().getExtensionName(info.getDOWNLOAD_URL());
				info.setExtensionName(extensionName);

				fileInfos.add(fileInfo);

				ToastUtil.showToast("正在下载.....");
				downCourseIndoDao.insertDownCoureseInfo(MyApplication.myUser.getUserID(), info.getCourse_Name(), info, fileInfos);
			} else {
				ToastUtil.showToast("已在下载列表中");
				// A course already listed is resumed from MyApplication.downMap, keyed by the
				// course name written twice. An entry in state 1, which the code's comment marks
				// as downloading, is left alone. A missing entry is created again.
				DownFileInfo queuedFile = MyApplication.downMap.get(info.getCourse_Name() + info.getCourse_Name());
				if (queuedFile != null) {
					// 状态 1 表示正在下载
					if (queuedFile.getState() != 1) {
						DownManager.getInstance().download(queuedFile);
					}
				} else {
					fileInfo = new DownFileInfo(info.getCourse_Name(), null, url);
					fileInfo.setState(2);
					DownManager.getInstance().download(fileInfo);
				}
			}
		} else if (info.getCourseType().equals("jyzxnews")) {
			// 添加到下载列表
			info.setNodeList(nodeList);
			// The chapters are attached to info before it is stored, so the saved course carries
			// its chapter list. An empty list queues nothing.
			Log.e("nodeList", nodeList.size() + "");
			if (nodeList.size() > 0) {
				CourseListInfo listedCourse = downCourseIndoDao.findCourseInfo(info.getCourse_Name());
				if (listedCourse == null) {
					ToastUtil.showToast("正在下载.....");
					ArrayList<DownFileInfo> fileInfos = new ArrayList<DownFileInfo>();
					// Every chapter gets a DownFileInfo in state 2 in the stored list, but only
					// chapters whose file is not yet on disk are started.
					for (int i = 0; i < nodeList.size(); i++) {
						Node lastNode = nodeList.get(i);
						Log.e("down", lastNode.toString());
						String url2;
						if (lastNode.getMp4().startsWith("http")) {
							url2 = lastNode.getMp4();
						} else {
							url2 = "http://www.training-portal.example/" + lastNode.getMp4();
						}
						DownFileInfo fileInfo = new DownFileInfo(info.getCourse_Name(), lastNode, url2);
						fileInfo.setState(2);
						fileInfos.add(fileInfo);
						String extensionName = Filehelper.getInstance().getExtensionName(lastNode.getMp4());
						boolean fileIsExists = Filehelper.getInstance().fileIsExists(URL.downrootPath + "/" + info.getCourse_Name() + "/" + lastNode.getNodeID()+"."+extensionName);
						if (!fileIsExists) {
							DownManager.getInstance().download(fileInfo);
						}
					}
					// The course's extension is taken from the first chapter's mp4 address.
					String extensionName = Filehelper.getInstance().getExtensionName(nodeList.get(0).getMp4());
					info.setExtensionName(extensionName);
					downCourseIndoDao.insertDownCoureseInfo(MyApplication.myUser.getUserID(), info.getCourse_Name(), info, fileInfos);
				} else {
					ToastUtil.showToast("已在下载列表中");
					// For a course already listed, each missing chapter file is resumed from
					// downMap, keyed by the node id written twice, unless it is in state 1. If
					// there is no entry, a new download is created.
					for (int i = 0; i < nodeList.size(); i++) {
						Node lastNode = nodeList.get(i);
						Log.e("down", lastNode.toString());
						String extensionName = Filehelper.getInstance().getExtensionName(lastNode.getMp4());
						boolean fileIsExists = Filehelper.getInstance().fileIsExists(URL.downrootPath + "/" + info.getCourse_Name() + "/" + lastNode.getNodeID()+"."+extensionName);
						if (!fileIsExists) {
							DownFileInfo queuedFile = MyApplication.downMap.get(lastNode.getNodeID() + lastNode.getNodeID());
							if (queuedFile != null) {
								// 状态 1 表示正在下载
								if (queuedFile.getState() != 1) {
									DownManager.getInstance().download(queuedFile);
								}
							} else {
								String url2;
								if (lastNode.getMp4().startsWith("http")) {
									url2 = lastNode.getMp4();
								} else {
									url2 = "http://www.training-portal.example/" + lastNode.getMp4();
								}
								DownFileInfo fileInfo = new DownFileInfo(info.getCourse_Name(), lastNode, url2);
								fileInfo.setState(2);
								DownManager.getInstance().download(fileInfo);
							}
						}
					}
				}

			}
		} else {
			// Any other course type only shows a toast.
			ToastUtil.showToast("视频类型不正确");
		}
	}

	/**
	 * Starts the completion check, seeks to the locally stored position and resumes playback. A
	 * missing record (-1) becomes 0.
	 */
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the download button picks up downloads that finished while the
		// activity was in the background.
		new IsDownThread().start();
		if (info.getCourseType().equals("nstdc")) {
			int findProgress = nstdcProgressDao.findProgress(info.getCourse_Number());
			if (findProgress == -1) {
				findProgress = 0;
			}
			videoControlView.seekTo(findProgress);
		} else if (info.getCourseType().equals("jyzxnews")) {
			if (node != null) {
				int findNodeProgress = nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID());
				if (findNodeProgress == -1) {
					findNodeProgress = 0;
				}
				videoControlView.seekTo(findNodeProgress);
			}
		}
		// Playback resumes here even when no position was found.
		videoControlView.videoView.start();
	}

	/**
	 * Starts the first playback. A single video starts at once. A chapter course starts here only
	 * when the status is negative; otherwise it waits for onNodeList.
	 */
	public void playVideo(CourseListInfo info) {

		if (info.getCourseType().equals("nstdc")) {

			// A single video passes its course number as the id and no node to the control view's
			// timing.
			videoControlView.setUpdateSigleTime(info, info.getCourseType(), info.getCourse_Name(), info.getCourse_Number() + "", null);

			String extensionName = Filehelper.getInstance().getExtensionName(info.getDOWNLOAD_URL());
			// A downloaded single video is stored as <course name>.<extension> inside a folder
			// with the same name, and is played through startb. Otherwise the online URL is
			// streamed, with uriHead added when it does not start with "http".
			if (Filehelper.getInstance().fileIsExists(
					URL.downrootPath + info.getCourse_Name() + "/" + info.getCourse_Name() + "." + extensionName)) {
				videoControlView.startb(URL.downrootPath + info.getCourse_Name() + "/" + info.getCourse_Name() + "." + extensionName);
			} else {
				if (info.getONLINE_URL().startsWith("http")) {
					videoControlView.start(info.getONLINE_URL().trim());
				} else {
					videoControlView.start(uriHead + info.getONLINE_URL().trim());
				}
			}
			// With no network the presenter's answer is not used, so the local record gives the
			// start position.
			if (NetworkStatus.getNetWorkStatus(this) <= 0) {
				int progress = nstdcProgressDao.findProgress(info.getCourse_Number());// 没有网络，取本地数据库
				videoControlView.videoView.seekTo(progress);
			}

			// The seek bar is enabled only when the progress string contains "100".
			if (info.getCurrentProgress().contains("100")) {
				videoControlView.videoSeekBar.setEnabled(true);
			} else {
				videoControlView.videoSeekBar.setEnabled(false);
			}

		} else if (info.getCourseType().equals("jyzxnews")) {
			if (NetworkStatus.getNetWorkStatus(this) < 0) {
				// With no network, the chapters come from the list stored with the course info.
				nodeList = info.getNodeList();
				infoTotal.setNodeList(nodeList);
				nodeItemAdapter.setData(nodeList);

				// An explicit chapter from the intent wins. Otherwise the locally stored position
				// is used, clamped to at least 0.
				if (intentPosition != -1) {
					node = nodeList.get(intentPosition);
					nodePosition = intentPosition;
				} else {
					int findPosition = Math.max(0, vedioProgressDao.findPosition(info.getCourseNumber()));
					if (findPosition != -1) {
						node = nodeList.get(findPosition);
						nodePosition = findPosition;
					}
				}
				// auto lets the code click the chosen chapter even though it is already the
				// current node.
				auto = true;
				nodeListView.performItemClick(nodeListView.getChildAt(nodePosition), nodePosition, nodeListView.getItemIdAtPosition(nodePosition));
			}
		} else {
			Toast.makeText(this, "视频类型不正确", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Resumes a single video. With no server record it uses the local position (-1 becomes 0).
	 * Otherwise it takes the later of the two. For example, server "300" gives 300000 ms; against
	 * a local 250000 ms, playback seeks to 300000.
	 */
	@Override
	public void onNstdcList(List<CourseListInfo> list) {
		if (list == null || list.get(0) == null) {
			int findProgress = nstdcProgressDao.findProgress(info.getCourse_Number());
			if (findProgress == -1) {
				findProgress = 0;
			}
			videoControlView.videoView.seekTo(findProgress);// 从本地读取进度
		} else {
			if (TextUtils.isEmpty(list.get(0).getLastLocation()) || list.get(0).getLastLocation().equals("")) {
				lastLocation = 0;
			} else {
				lastLocation = Integer.parseInt(list.get(0).getLastLocation()) * 1000;
			}
			Log.e("单视频续播", lastLocation + "   ==========");
			int progress = nstdcProgressDao.findProgress(info.getCourse_Number());
			int nestLocation = lastLocation;
			if (lastLocation > progress) {
				nestLocation = lastLocation;
			} else {
				nestLocation = progress;
			}
			Log.e("单视频续播", "progress" + progress + "--nestLocation" + nestLocation);
			videoControlView.videoView.seekTo(nestLocation);
		}
	}

	/**
	 * Receives the chapters and the server's study record. It shows the course progress, picks the
	 * chapter to resume and plays it through the list's click handler. An empty list only shows a
	 * toast, and nothing plays.
	 */
	@Override
	public void onNodeList(List<Node> list, List<UserStudyInfoList> info) {
		if (list == null || list.isEmpty()) {
			Toast.makeText(this, "无课程文件！", Toast.LENGTH_SHORT).show();
		} else {
			nodeList = list;
			infoTotal.setNodeList(list);
			nodeItemAdapter.setData(list);
			// Must run after infoTotal receives the list, because it counts the completed chapters
			// in that list.
			getProgress_moreVideo(infoTotal);

			// Assumes the study-record list has at least one entry.
			Log.e("多视频lastNOde", info.get(0).getLastNodeID() + "lastLocation" + info.get(0).getLastLocation());

			if (intentPosition == -1) {
				// A last node ID that matches no chapter starts at the first one.
				node = list.get(0);
				// With no intent position, the chapter whose id matches the server's last node id
				// is used. An empty last id, or an id that matches no chapter, leaves the first
				// chapter selected.
				nodePosition = 0;
				for (int i = 0; i < list.size(); i++) {
					if (info.get(0).getLastNodeID() == null || info.get(0).getLastNodeID().equals("")) {
						node = list.get(0);
						nodePosition = 0;
						break;
					} else {
						if (list.get(i).getNodeID().equals(info.get(0).getLastNodeID())) {
							node = list.get(i);
							nodePosition = i;
							break;
						}
					}
				}
			} else {
				// A chapter index passed in the intent overrides the server's record.
				node = nodeList.get(intentPosition);
				nodePosition = intentPosition;
			}
			auto = true;
			// The chapter starts through the same click handler a user tap would use, so the
			// local-file lookup and the resume logic are shared.
			nodeListView.performItemClick(nodeListView.getChildAt(nodePosition), nodePosition, nodeListView.getItemIdAtPosition(nodePosition));
		}
	}

	/**
	 * Registers the end-of-playback listener. It marks the chapter complete and moves on to the
	 * next one, or unlocks a single video's seek bar.
	 */
	public void init_node_video() {
		videoControlView.setVideoCompelteListener(new VideoCompelteInterface() {
			@Override
			public void VideoCompelteListener() {
				// When a chapter ends it is marked "C" and the list is redrawn. If there is a next
				// row, the code clicks it. The next chapter has a different id, so the click saves
				// the finished one and is not rejected. At the last chapter nothing more starts.
				if (node != null) {
					node.setStatus("C");
					nodeItemAdapter.notifyDataSetChanged();
					if (nodePosition != -1) {
						if (nodePosition + 1 < nodeItemAdapter.getCount()) {
							nodePosition += 1;
							videoControlView.progressBar.setVisibility(View.VISIBLE);
							Toast.makeText(PlayVideoActivity.this, "正在准备下一个章节", Toast.LENGTH_SHORT).show();
							nodeListView.performItemClick(nodeListView.getChildAt(nodePosition), nodePosition, nodeListView.getItemIdAtPosition(nodePosition));
							videoControlView.startNextVideo();
						}
					}
				}
				// A single video that ends shows 100% and lets the user drag the seek bar.
				if (info.getCourseType().equals("nstdc")) {
					speed.setText("进度:100%");
					videoControlView.videoSeekBar.setEnabled(true);
				}
			}
		});
	}

	/**
	 * In landscape the video fills the screen and the menu and details are hidden. Portrait
	 * restores the height captured on the first landscape switch.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (hight == 0) {
				hight = videoControlView.getMeasuredHeight();
			}
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			videoControlView.setFullScreen();

			menu.setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			videoControlView.setNormalScreen(hight);
			menu.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Pauses playback and saves the position. A chapter course updates the chapter's local record
	 * and posts the study info. A single video stores its position and, when online, uploads the
	 * elapsed time.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		videoControlView.videoView.pause();
		if (nodeItemAdapter.getNodeList() != null && nodeItemAdapter.getNodeList().size() > 0) {
			if (node == null) {
				super.onPause();
				return;
			} else {
				if (MyApplication.myUser == null) {
					return;
				} else {
					// The node keeps whole seconds, while the local DAO receives milliseconds.
					node.setTime("" + videoControlView.videoView.getCurrentPosition() / 1000);

					infoTotal.setLastNodeID(node.getNodeID());
					infoTotal.setLastLocation(node.getTime());

					Log.e("yk", "vvDestoryTime:" + videoControlView.videoView.getCurrentPosition() / 1000);
					Log.e("yk", "ykvideoDestoryTime==" + node.getTime());
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
					Date d1 = new Date();
					// Dashes in the timestamp are replaced by slashes before it is stored on the
					// node.
					String date = format.format(d1).replace("-", "/");
					node.setDate(date);
					Log.e("onpause", nodePosition + node.getNodeID());

					int findProgress = nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID());
					if (findProgress != -1) {
						nodeProgressDao.updateNodeProgress(info.getCourse_Number(), node.getNodeID(), videoControlView.videoView.getCurrentPosition());
					} else {
						nodeProgressDao.addNodeProgress(MyApplication.myUser.getUserID(), "", info.getCourse_Number(), node.getNodeID(), videoControlView.videoView.getCurrentPosition());
					}

					PostUserStudyInfoListThread postUserStudyInfoListThread = new PostUserStudyInfoListThread(infoTotal, node, info.getCourseName());
					postUserStudyInfoListThread.start();
				}
			}
		}

		// A single video's position is formatted as HH:mm:ss. The default zone's raw offset is
		// subtracted so that local-time formatting shows elapsed time. For example, 3725000 ms
		// gives "01:02:05", and uptime becomes "010205".
		if (info.getCourseType().equals("nstdc")) {

			if (MyApplication.myUser == null) {
				return;
			}

			long ms = videoControlView.videoView.getCurrentPosition();
			int currentPosition = videoControlView.videoView.getCurrentPosition();
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

			String hms = formatter.format(ms - TimeZone.getDefault().getRawOffset());

			String uptime = hms.replace(":", "").replace(" ", "");
			Log.e("aloneuptime", "ms==" + ms + " hms==" + hms + "uptime==" + uptime);
			String upTimeStatus;
			// When online, the time is uploaded on a worker thread and the local row is marked
			// "online". Otherwise the row is marked "offline".
			if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) > 0) {
				upTimeStatus = "online";
				UpLoadTimeThread upLoadThread = new UpLoadTimeThread(uptime, info.getCourseNumber());
				upLoadThread.start();
			} else {
				upTimeStatus = "offline";
			}

			// 已有进度记录则更新，否则新增
			int findProgress = nstdcProgressDao.findProgress(info.getCourse_Number());

			// The local row is updated if one exists; otherwise a new row is added for the user.
			if (findProgress != -1) {
				nstdcProgressDao.updateProgress(info.getCourse_Number(), currentPosition, uptime, upTimeStatus);
			} else {
				nstdcProgressDao.addNstdcProgress(MyApplication.myUser.getUserID(), info.getCourse_Number(), currentPosition, uptime, upTimeStatus);
			}

		}

	}

	// 计算课程进度。
	public void getProgress_moreVideo(UserStudyInfoList infoTotal) {
		// Sets the progress label and infoTotal to the share of chapters with status "C",
		// formatted with "#.00". For example, 3 of 8 gives "37.50", and 0 completed gives ".00"
		// because the pattern has no required integer digit.
		int i = 0;
		for (int j = 0; j < infoTotal.getNodeList().size(); j++) {
			Log.e("nodeStatus", infoTotal.getNodeList().get(j).getStatus());
			if (infoTotal.getNodeList().get(j).getStatus().equals("C")) {
				i++;
			}
		}
		float temp = (float) i / (float) infoTotal.getNodeList().size() * 100;
		DecimalFormat df = new DecimalFormat("#.00");
		String currentProgress = df.format(temp);
		speed.setText("进度:" + currentProgress + "%");
		infoTotal.setCurrentProgress(currentProgress);
	}

	// 显示重复登录弹出框
	public void showDialog() {
		// Shown when the login check reports the account logged in elsewhere. It cannot be
		// dismissed. Confirming cancels every running download, clears the stored preferences,
		// opens LoginActivity and closes all activities.
		dialog = new AlertDialog.Builder(this).setTitle("账号已在其他地方登录,系统已断开连接,请您重新登录").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						for (Callback.Cancelable cancelable : MyApplication.downloadInfoMap.values()) {
							if (cancelable != null) {
								cancelable.cancel();
							}
						}
						UserPreferences userPreferences = new UserPreferences();
						userPreferences.clearPreferences(PlayVideoActivity.this);
						dialog.dismiss();
						Intent intent = new Intent(PlayVideoActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
						MyApplication.removeALLActivity_();
					}
				}).show();

	}

	// 提示用户是否在无wifi网络环境下播放
	public void NoWifiAlert(Context context) {
		// Asks only while connected with a status other than 2. Declining closes the activity.
		if (NetworkStatus.getNetWorkStatus(context) != 2 && NetworkStatus.getNetWorkStatus(context) > 0) {
			new AlertDialog.Builder(context).setTitle("提示").setIcon(android.R.drawable.ic_dialog_alert).setMessage("目前网络状态为:数据流量，是否继续播放视频?").setCancelable(false)
					.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton("暂不播放", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();

						}
					}).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback when the activity is destroyed so the player is released.
		videoControlView.videoView.stopPlayback();
	}

	/**
	 * Back closes the activity in portrait. In landscape it only forces portrait. super is not
	 * called for Back in either case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				finish();
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Saves the chapter being left on a worker thread. It holds the previous Node object, because
	 * the click handler replaces the node field right after starting it.
	 */
	private class SaveNodeProgressThread extends Thread {

		UserStudyInfoList infoTotal;
		Node node;
		int currentPosition;
		CourseListInfo info;

		public SaveNodeProgressThread(UserStudyInfoList infoTotal, CourseListInfo info, Node node, int currentPosition) {
			this.infoTotal = infoTotal;
			this.info = info;
			this.node = node;
			this.currentPosition = currentPosition;
		}

		/**
		 * Keeps the larger of the stored and the current position, or adds a row when there is
		 * none and a user is logged in. It then stamps the node and posts the study info.
		 */
		@Override
		public void run() {
			// 找出章节对应进度

			int findProgress = nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID());

			if (findProgress != -1) {
				if (findProgress <= currentPosition) {
					findProgress = currentPosition;
				}
				nodeProgressDao.updateNodeProgress(info.getCourse_Number(), node.getNodeID(), findProgress);
			} else if (MyApplication.myUser != null) {
				nodeProgressDao.addNodeProgress(MyApplication.myUser.getUserID(), "", info.getCourse_Number(), node.getNodeID(), currentPosition);
			}

			infoTotal.setLastNodeID(node.getNodeID());
			infoTotal.setLastLocation(node.getTime());

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
			Date d1 = new Date();
			String date = format.format(d1).replace("-", "/");
			node.setDate(date);

			PostUserStudyInfoListThread postUserStudyInfoListThread = new PostUserStudyInfoListThread(infoTotal, node, info.getCourseName());
			postUserStudyInfoListThread.start();
		}
	}

	class updateLoginThread extends Thread {

		String userId;

		public updateLoginThread(String userId) {
			super();
			this.userId = userId;
		}

		@Override
		public void run() {

		}

	}

	// 更新当前的进度
	class PostUserStudyInfoListThread extends Thread {
		/**
		 * Reports one chapter's progress: online through PostStudyInfo, offline into
		 * vedioProgressDao.
		 */
		private UserStudyInfoList infoTotal;
		private List<Node> NodeTempList;
		private Node node;
		private String CourseName;

		public PostUserStudyInfoListThread(UserStudyInfoList infoTotal, Node node, String CourseName) {
			super();
			this.infoTotal = infoTotal;
			this.CourseName = CourseName;
			this.node = node;

		}

		/**
		 * Computes course progress from the activity's nodeList, then sends only this chapter's
		 * record.
		 */
		public void run() {
			int i = 0;
			// 找出章节课学习进度

			for (int j = 0; j < nodeList.size(); j++) {
				// Counts completed chapters; the percentage uses the same "#.00" format as
				// getProgress_moreVideo.
				if (nodeList.get(j).getStatus().equals("C")) {
					i++;
				}
			}

			float temp = (float) i / (float) nodeList.size() * 100;
			DecimalFormat df = new DecimalFormat("#.00");
			String currentProgress = df.format(temp);

			infoTotal.setCurrentProgress(currentProgress);

			// A chapter with no timestamp or no time is not reported.
			if (node.getDate().equals("") || node.getTime().equals("")) {
				return;
			}

			node.setLength("13");
			// A chapter with no status is reported as "S".
			if (node.getStatus() == null || node.getStatus().equals("")) {
				node.setStatus("S");

			}
			NodeTempList = new ArrayList<Node>();
			NodeTempList.add(node);

			// Replaces the shared infoTotal's node list with this single chapter before it is
			// sent.
			infoTotal.setNodeList(NodeTempList);
			if (MyApplication.myUser != null) {
				if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) > 0) {
					PostStudyInfo postStudyInfo = new PostStudyInfo(PlayVideoActivity.this, info.getCourseNumber(), infoTotal);
					postStudyInfo.connect();
				} else {
					// Offline records are keyed by the course name followed by the node id. They
					// store nodePosition as it is when this runs, along with the adapter's full
					// chapter list.
					boolean isExite = vedioProgressDao.isExite(info.getCourse_Name() + node.getNodeID());
					if (isExite) {
						vedioProgressDao.updateVedioProgress(info.getCourseNumber(), info.getCourse_Name() + node.getNodeID(), nodePosition, infoTotal, nodeItemAdapter.getNodeList(),
								"offline");
					} else {
						vedioProgressDao.insertVedioProgress(MyApplication.myUser.getUserID(), info.getCourseNumber(), info.getCourse_Name() + node.getNodeID(), nodePosition, infoTotal,
								nodeItemAdapter.getNodeList(), "offline");
					}
				}
			}
		}
	}

	/**
	 * Uploads a single video's elapsed time on a worker thread.
	 */
	class UpLoadTimeThread extends Thread {
		String upTime;
		String CourseNumber;
		Handler handler;

		public UpLoadTimeThread(String uptime, String CourseNumber) {
			super();
			this.upTime = uptime;
			this.CourseNumber = CourseNumber;
			handler = new Handler();
		}

		/**
		 * Reads MyApplication.myUser without a check; onPause starts this thread only after
		 * confirming the user is non-null.
		 */
		public void run() {

			UploadTimeNode uploadTimeNode = new UploadTimeNode(MyApplication.myUser.getUserID(), CourseNumber, upTime);
			uploadTimeNode.connect();
		}
	}

	// 判断文件是否已下载完成
	class IsDownThread extends Thread {

		/**
		 * Decides whether every file of a listed course is on disk, records that once in
		 * downFinishDao and updates the download button on the UI thread.
		 */
		@Override
		public void run() {

			CourseListInfo findCourseInfo = downCourseIndoDao.findCourseInfo(info.getCourse_Name());

			// 不在下载列表
			if (findCourseInfo == null) {
				// A course that is not in the download list is never marked as downloaded.
				return;
			}

			String path = URL.downrootPath + "/" + info.getCourse_Name();
			int sum = 0;
			// A single video counts as present only when exactly one file with its extension is in
			// the course folder. Any other count becomes 0.
			if (info.getCourseType().equals("nstdc")) {
				String extensionName = Filehelper.getInstance().getExtensionName(info.getDOWNLOAD_URL());
				sum = Filehelper.getInstance().GetMp4Num(path, extensionName);
				if (sum == 1) {
					sum = 1;
				} else {
					sum = 0;
				}
			} else if (info.getCourseType().equals("jyzxnews")) {
				// For a chapter course, files are counted with the first chapter's extension.
				if (nodeList.size() > 0) {
					Node node = nodeList.get(0);
					if (node != null) {
						if (node.getMp4() != null) {
							String extensionName = Filehelper.getInstance().getExtensionName(node.getMp4());
							sum = Filehelper.getInstance().GetMp4Num(path, extensionName);
						}
					}
				}
			}

			int total = 0;
			if (info.getCourseType().equals("nstdc")) {
				total = 1;
			} else if (info.getCourseType().equals("jyzxnews")) {
				List<Node> list = null;
				// The expected count is the length of the chapter list stored with info, or
				// nodeList when info has none.
				if (info.getNodeList() == null) {
					list = nodeList;
				} else {
					list = info.getNodeList();
				}
				total = list.size();
			}

			if (sum == total && sum != 0) {
				// 检查之前初进入页面是否记录过下载完成，如果没有就插入数据
				boolean findFinishCourse = downFinishDao.findFinishCourse(info.getCourse_Name());
				// The finish row is added only if the course is not already recorded, so repeated
				// resumes do not create duplicates.
				if (!findFinishCourse) {
					downFinishDao.addFinishCourse(MyApplication.myUser.getUserID(), info.getCourse_Name());
				}
				isDown = true;
			}

			// The button background can only be changed on the UI thread.
			CommonUtil.runOnUIThread(new Runnable() {

				@Override
				public void run() {
					if (isDown) {
						down.setBackgroundResource(R.drawable.video_hasdown);
					}
				}
			});

		}

	}

	/**
	 * Asks the server whether this user's session is still valid, sending the user id and the
	 * device identifier from DeviceIdUtils.
	 */
	public class CheckLoginTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			final CheckLoginStatus loginStatus = new CheckLoginStatus(MyApplication.myUser.getUserID(), DeviceIdUtils.getAdresseMAC());
			return loginStatus.connect();
		}

		/**
		 * A result of "0" opens the forced-logout dialog. An empty result, or any other value, is
		 * ignored.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				if (result.equals("0")) {
					showDialog();
				}
			}
		}
	}

}
