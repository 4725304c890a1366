/*
 * Drives the app's course screens under Robolectric against a stub server whose JSON data a test
 * may edit, and checks course lists, the video player, study progress reports, offline progress
 * upload and downloads. Before each test, device() records every media source the shadow player
 * opens and gives it 120000 ms, grants storage permissions, selects Wi-Fi and empties the download
 * root. After each test, stopPlayers() stops every player that player() collected. Helpers read
 * view texts, unwrap header adapters, advance the main looper's clock, switch the network type and
 * read the server's study record under its lock. Loads run off the main thread, so tests reach
 * screens through taps and then wait on conditions instead of asserting at once.
 */
package com.calnevio.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calnevio.AppTest;
import com.calnevio.R;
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
import com.calnevio.fragment.CourseFragment;
import com.calnevio.fragment.DownLoadFragment;
import com.calnevio.http.retrofit.AppClient;
import com.calnevio.http.GobalConstants.URL;
import com.calnevio.utils.Filehelper;
import com.calnevio.view.VideoControlView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.Callback;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Function;

import stubserver.Req;

/** Courses, the player, study progress and downloads, against the stub server; every medium plays 2 minutes. */
public class CourseTest extends AppTest {
	/**
	 * Base address that course media and H5 pages are expected under; a played source is matched
	 * by appending a file name to it, e.g. PORTAL + "C101.mp4".
	 */
	private static final String PORTAL = "http://www.training-portal.example/course/";
	/**
	 * Every DataSource that the media info provider was asked about, in order. It is an instance
	 * field, so JUnit's fresh instance per test starts it empty.
	 */
	private final List<DataSource> played = new ArrayList<>();
	/**
	 * Static because player() is static; it holds every player screen reached through player(),
	 * until stopPlayers clears it.
	 */
	private static final List<PlayVideoActivity> players = new ArrayList<>();

	@Before
	public void device() {
		// The provider runs for each source a shadow media player prepares. Recording it lets
		// tests assert which URL or file played, and MediaInfo(120000, 0) gives every medium a
		// 2-minute duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(120000, 0);
		});
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		// Wi-Fi by default, so no mobile-data prompt appears; tests switch to mobile data or no
		// network with network().
		network(2);
		// Downloads left by an earlier test would change file counts and the empty-list view of
		// the downloads tab.
		delete(new File(URL.downrootPath));
	}

	/** The players' screens are not destroyed here, so their timers run on: nothing may play on into the next test. */
	@After
	public void stopPlayers() {
		// Playback is stopped here because the screens stay alive and their timers would otherwise
		// keep advancing.
		for (PlayVideoActivity p : players) video(p).videoView.stopPlayback();
		players.clear();
	}

	/**
	 * Use this instead of awaitNext for players, so the screen is added to players and stopped
	 * after the test.
	 */
	private static PlayVideoActivity player() {
		PlayVideoActivity p = awaitNext(PlayVideoActivity.class);
		players.add(p);
		return p;
	}

	/**
	 * Depth-first: children are deleted before their folder, since File.delete fails on a
	 * non-empty folder. listFiles gives null for a plain file or a missing path, which ends the
	 * recursion; failed deletes are ignored.
	 */
	private static void delete(File f) {
		File[] in = f.listFiles();
		for (int i = 0; in != null && i < in.length; i++) delete(in[i]);
		f.delete();
	}

	/** -1 none, 1 mobile data, 2 Wi-Fi. */
	private static void network(int type) {
		// Any type other than 2 and not negative counts as mobile, e.g. network(0) and network(1)
		// both give a connected TYPE_MOBILE network, while network(-1) leaves no active network at
		// all.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type == 2 ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void clock(int seconds) {
		// Runs every main-thread task falling due within that many seconds of the looper's virtual
		// clock, e.g. clock(59) moves a player at about 60 s to about 119 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String text(View v, int id) {
		// Throws ClassCastException if the view is not a TextView and NullPointerException if the
		// id is not found.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searching from the decor view finds ids anywhere in the activity's window.
		return text(a.getWindow().getDecorView(), id);
	}

	private static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Lists with header views wrap their adapter in a HeaderViewListAdapter; unwrapping gives
		// data rows only, so counts and indexes leave the header out. performItemClick positions
		// still count the header, hence row + 1 in myCourse.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static ListView pullList(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static View row(ListView lv, int i) {
		// Builds a fresh view with no convertView, so its texts show the adapter's data now, not
		// what a recycled view on screen holds. The index is into the unwrapped adapter.
		return rows(lv).getView(i, null, lv);
	}

	private static void ok() {
		// Throws NullPointerException if no dialog has been shown. Idling after the click lets the
		// work the button posts to the main thread finish before the caller goes on.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pause(Activity a) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
	}

	/** Back to the screen: onResume with its fragments'. */
	private static void resume(Activity a) {
		// performResume is a hidden Activity method, called by reflection with the shown arguments
		// so that onResume and the fragments' resume run without an ActivityController.
		ReflectionHelpers.callInstanceMethod(Activity.class, a, "performResume",
				ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "test"));
	}

	private static View tab(MainActivity main, Class<? extends Fragment> cls) {
		// A one-element array lets the lambda hand its result out.
		View[] v = new View[1];
		waitFor(() -> {
			// Every fragment is checked on each try, and the last matching one wins. The wait ends
			// only once the fragment has a view, so callers can look up views in it.
			for (Fragment f : main.getFragmentManager().getFragments()) if (cls.isInstance(f)) v[0] = f.getView();
			return v[0] != null;
		});
		return v[0];
	}

	private static VideoControlView video(Activity p) {
		return (VideoControlView) p.findViewById(R.id.common_videoView);
	}

	private DataSource media(String path) {
		// Built the same way the shadow builds a source from a Uri, so equals matches recorded
		// entries for both remote URLs and local file paths.
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path));
	}

	/** A value of the user's study record of the course on the server, "" when none. */
	private String study(String user, String course, String... keys) {
		// The lock keeps the server's thread from changing the data while it is read.
		synchronized (server) {
			// An unknown user throws NullPointerException here, while an unknown course gives null
			// and so the result "".
			JsonObject o = server.data("course").getAsJsonObject().getAsJsonObject("study").getAsJsonObject(user).getAsJsonObject(course);
			// Keys before the last name nested objects, e.g. ("C102", "nodes", "N1022", "Status")
			// reads the course's nodes.N1022.Status. At least one key is needed: with none, copyOf
			// gets a negative length and throws.
			for (String k : Arrays.copyOf(keys, keys.length - 1)) {
				o = o == null ? null : o.getAsJsonObject(k);
			}
			String k = keys[keys.length - 1];
			// getAsString throws if the value is an object or an array.
			return o == null || !o.has(k) ? "" : o.get(k).getAsString();
		}
	}

	/** Home → 我的课程, the tab (0 未完成, 1 已完成), the row → the player. */
	private static PlayVideoActivity myCourse(MainActivity main, int tab, int row) {
		main.findViewById(R.id.mycourse).performClick();
		MyCourseActivity my = awaitNext(MyCourseActivity.class);
		// button2 shows the finished tab; tab 0 keeps the default list.
		if (tab == 1) tap(my, R.id.button2);
		ListView lv = pullList(my, R.id.pullToRefreshListView);
		// The progress text of row 0 tells the chosen tab's rows from the other tab's, which may
		// still be shown while the new load runs.
		waitFor(() -> rows(lv).getCount() > row && text(row(lv, 0), R.id.score).equals(tab == 1 ? "进度:100.00%" : "进度:50.00%"));
		// Position 0 is the pull-to-refresh header, so row 0 is clicked at position 1.
		lv.performItemClick(null, row + 1, 0);
		PlayVideoActivity p = player();
		// A positive duration means the media was prepared, so its source is already in played.
		waitFor(() -> video(p).videoView.getDuration() > 0);
		return p;
	}

	/**
	 * Calls the listener kept in the private field mOnRefreshListener2, the same callback a
	 * pull-up gesture fires, without scrolling. If the list has no such listener, the call throws
	 * NullPointerException.
	 */
	private static void pullUp(PullToRefreshListView v) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v)).onPullUpToRefresh(v);
	}

	@Test
	public void courseTabShowsCreditsAndChannelRows() {
		// Mobile data makes playing a course first ask for confirmation, checked below.
		network(1);
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.main_course);
		View tab = tab(main, CourseFragment.class);
		ListView lv = (ListView) tab.findViewById(R.id.listView);
		// Both the rows and the credit text come from loads, so both are waited for.
		waitFor(() -> lv.getAdapter().getCount() == 3 && text(tab, R.id.NetworkCreditTv).equals("已获网络学时:30"));
		assertEquals("学员:张三", text(tab, R.id.username));
		assertEquals("未达标", text(tab, R.id.UserBatch_networkcheckTv));
		View row = row(lv, 0);
		assertEquals("政策法规", text(row, R.id.title));
		assertEquals("预算法解读", text(row, R.id.name1));
		assertEquals("政府采购实务", text(row, R.id.name2));
		// The row's linearLayout opens the channel's video list, while image1 plays the row's
		// first course.
		row.findViewById(R.id.linearLayout).performClick();
		VideoListActivity list = awaitNext(VideoListActivity.class);
		assertEquals("政策法规", text(list, R.id.titie));
		row.findViewById(R.id.image1).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("当前使用的是移动网络"));
		// Confirming the mobile-data prompt is what lets the player open.
		ok();
		assertEquals("课程名:预算法解读", text(player(), R.id.courseName));
	}

	@Test
	public void courseCentreTabsPagesAndChannels() throws Exception {
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.coursecenter);
		CourseListAcitivity c = awaitNext(CourseListAcitivity.class);
		ListView lv = pullList(c, R.id.pull_to_refresh_listview);
		waitFor(() -> rows(lv).getCount() == 15);
		assertEquals("(17门)", text(c, R.id.noselect_num));
		assertEquals("(3门)", text(c, R.id.selected_num));
		// The first load fills 15 rows; pulling up asks for the next page and appends the rest, 17
		// in all, matching the "(17门)" count.
		pullUp((PullToRefreshListView) c.findViewById(R.id.pull_to_refresh_listview));
		waitFor(() -> rows(lv).getCount() == 17);
		int[] calls = {0};
		Function<Req, String> list = server.portal.get("getcourseinfolist");
		// Wraps the current handler to count list requests; the count changes on the server's
		// thread, so it is read under the server lock.
		server.portal.put("getcourseinfolist", r -> { calls[0]++; return list.apply(r); });
		tap(c, R.id.button1);
		// Two requests go out, one for each tab, while the rows kept are those of button2's tab.
		tap(c, R.id.button2); // before the first tab's load has ended: only the second tab's rows show
		waitFor(() -> { synchronized (server) { return calls[0] == 2; } });
		// The load results are posted to the main thread once their tasks end, so the AsyncTask
		// pool must be idle before idling the looper.
		waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Three rows, matching the "(3门)" of the second tab.
		assertEquals(3, rows(lv).getCount());
		assertEquals("已选", text(row(lv, 0), R.id.selectIdentifier));
		assertEquals("已完成", text(row(lv, 2), R.id.selectIdentifier));
		tap(c, R.id.icon_classify);
		ListView channels = (ListView) c.findViewById(R.id.channelList);
		// The channel list is filled by a load; it has no header, so position 2 below is its third
		// entry.
		waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 4);
		assertEquals("精品微课", text(channels.getAdapter().getView(2, null, channels), R.id.text));
		channels.performItemClick(null, 2, 0);
		waitFor(() -> rows(lv).getCount() == 5);
		assertEquals("沟通技巧", text(row(lv, 0), R.id.title));
		tap(c, R.id.icon_search);
		assertEquals("course", awaitNext(SearchActivity.class).getIntent().getStringExtra("search"));
	}

	@Test
	public void channelVideoListPlaysATap() {
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.studyguide);
		VideoListActivity v = awaitNext(VideoListActivity.class);
		assertEquals("精品微课", text(v, R.id.titie));
		ListView lv = pullList(v, R.id.pullToRefreshListView);
		waitFor(() -> rows(lv).getCount() == 6);
		assertEquals("公文写作", text(row(lv, 0), R.id.title));
		// Position 1 is the first data row, after the header.
		lv.performItemClick(null, 1, 0);
		PlayVideoActivity p = player();
		assertEquals("课程名:公文写作", text(p, R.id.courseName));
		waitFor(() -> played.contains(media(PORTAL + "C201.mp4")));
	}

	@Test
	public void aFailedPageIsAskedForAgain() throws Exception {
		tap(login("zhangsan", "abc12345"), R.id.studyguide);
		VideoListActivity v = awaitNext(VideoListActivity.class);
		waitFor(() -> rows(pullList(v, R.id.pullToRefreshListView)).getCount() == 6);
		// Synchronized because the server's thread adds to it.
		List<String> pages = Collections.synchronizedList(new ArrayList<>());
		Function<Req, String> list = server.portal.get("getcourseinfolist");
		server.portal.put("getcourseinfolist", r -> {
			pages.add(r.param("Page"));
			// The first request throws inside the handler, so that load fails; later requests go
			// to the handler saved above.
			if (pages.size() == 1) throw new IllegalStateException("server down");
			return list.apply(r);
		});
		pullUp((PullToRefreshListView) v.findViewById(R.id.pullToRefreshListView));
		waitFor(() -> v.getString(R.string.No_Refresh).equals(ShadowToast.getTextOfLatestToast()));
		pullUp((PullToRefreshListView) v.findViewById(R.id.pullToRefreshListView));
		waitFor(() -> pages.size() == 2);
		// Both requests asked for page "2": the failed load did not move the page counter on, so
		// pulling again asks for the same page.
		assertEquals(Arrays.asList("2", "2"), pages);
	}

	@Test
	public void myCoursesByProgress() {
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.mycourse);
		MyCourseActivity my = awaitNext(MyCourseActivity.class);
		ListView lv = pullList(my, R.id.pullToRefreshListView);
		waitFor(() -> rows(lv).getCount() == 2);
		assertEquals("预算法解读", text(row(lv, 0), R.id.title));
		// Each row of the unfinished tab shows its own progress percentage.
		assertEquals("进度:33.33%", text(row(lv, 1), R.id.score));
		tap(my, R.id.button2);
		waitFor(() -> rows(lv).getCount() == 1 && text(row(lv, 0), R.id.title).equals("公文写作"));
		// Position 1 is row 0, after the header.
		lv.performItemClick(null, 1, 0);
		assertEquals("课程名:公文写作", text(player(), R.id.courseName));
	}

	@Test
	public void singleVideoResumesReportsAndCompletes() {
		PlayVideoActivity p = myCourse(login("zhangsan", "abc12345"), 0, 0);
		VideoControlView v = video(p);
		// myCourse has waited for a positive duration, so the source was already recorded.
		assertTrue(played.contains(media(PORTAL + "C101.mp4")));
		// Playing starts from the stored resume point, so the position reaches 60 s almost at
		// once.
		waitFor(() -> v.videoView.getCurrentPosition() >= 60000);
		// Seeking is locked while the video is unfinished.
		assertFalse(v.videoSeekBar.isEnabled());
		// From about 60 s, 59 seconds reach the 1:59 mark noted below.
		clock(59);
		// the 1:59 mark sends UpdateUserCourse and UploadTimeNode "000159"
		waitFor(() -> study("zhangsan", "C101", "LastLocation").equals("119"));
		// Two more seconds pass the 120 s end, which completes the video.
		clock(2);
		assertEquals("进度:100%", text(p, R.id.speed));
		// Once completed, the video may be dragged.
		assertTrue(v.videoSeekBar.isEnabled());
		// Pausing sends the final position, 120 seconds, and keeps 120000 ms locally.
		pause(p);
		waitFor(() -> study("zhangsan", "C101", "LastLocation").equals("120"));
		assertEquals(120000, new NstdcProgressDao(p).findProgress("C101"));
	}

	@Test
	public void chapterCourseResumesMarksAndAdvances() {
		PlayVideoActivity p = myCourse(login("zhangsan", "abc12345"), 0, 1);
		VideoControlView v = video(p);
		ListView nodes = (ListView) p.findViewById(R.id.nodeListView);
		// Chapter 2 resumes at its stored point, 30 s in.
		waitFor(() -> v.videoView.getCurrentPosition() >= 30000);
		assertTrue(played.contains(media(PORTAL + "C102_2.mp4")));
		// One finished chapter out of three: 1 / 3 gives 33.33%.
		assertEquals("进度:33.33%", text(p, R.id.speed));
		assertEquals("已学完", text(row(nodes, 0), R.id.nodeStatus));
		assertEquals("未学完", text(row(nodes, 1), R.id.nodeStatus));
		assertFalse(v.videoSeekBar.isEnabled());
		// From about 30 s, 91 seconds pass the 120 s end of chapter 2, so its status changes and
		// chapter 3 starts.
		clock(91);
		assertTrue(played.contains(media(PORTAL + "C102_3.mp4")));
		assertEquals("已学完", text(row(nodes, 1), R.id.nodeStatus));
		waitFor(() -> study("zhangsan", "C102", "nodes", "N1022", "Status").equals("C"));
		// Ten seconds into chapter 3 before pausing, so it is the last chapter and is sent as
		// started ("S"), not finished.
		clock(10);
		pause(p);
		waitFor(() -> study("zhangsan", "C102", "LastNodeID").equals("N1023"));
		assertEquals("S", study("zhangsan", "C102", "nodes", "N1023", "Status"));
	}

	@Test
	public void courseTabOpensChapterCourseInPlayerAndCoursewareAsH5() {
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.main_course);
		ListView lv = (ListView) tab(main, CourseFragment.class).findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// image2 is the second course of the row, a chapter course, which opens straight in the
		// player.
		row(lv, 0).findViewById(R.id.image2).performClick();
		assertEquals("课程名:政府采购实务", text(player(), R.id.courseName));
		row(lv, 0).findViewById(R.id.linearLayout).performClick();
		ListView videos = pullList(awaitNext(VideoListActivity.class), R.id.pullToRefreshListView);
		waitFor(() -> rows(videos).getCount() == 10);
		// Position 3 is the third data row, a courseware item that opens in PlayH5Activity rather
		// than the player.
		videos.performItemClick(null, 3, 0);
		WebView web = (WebView) awaitNext(PlayH5Activity.class).findViewById(R.id.webView);
		assertEquals(PORTAL + "h5/C103.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void playerLogsOutWhenAnotherDeviceHoldsTheLogin() {
		MainActivity main = login("zhangsan", "abc12345");
		synchronized (server) {
			// Gives the server's record of the user another device address; the dialog awaited
			// below then appears while the player is open.
			server.user("zhangsan").addProperty("Mac", "02:00:00:00:00:99");
		}
		boolean[] cancelled = {false};
		// A fake entry in the download map records whether logging out cancels running downloads.
		MyApplication.downloadInfoMap.put("x", new Callback.Cancelable() {
			public void cancel() { cancelled[0] = true; }
			public boolean isCancelled() { return cancelled[0]; }
		});
		PlayVideoActivity p = myCourse(main, 0, 0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("账号已在其他地方登录"));
		ok();
		assertTrue(cancelled[0]);
		assertNull(MyApplication.myUser);
		assertNotNull(next(LoginActivity.class));
		// Logging out ends both the player and the home screen and starts the log-in screen.
		assertTrue(p.isFinishing() && main.isFinishing());
	}

	@Test
	public void offlineProgressIsUploadedWhenTheNetworkIsBack() {
		MainActivity main = login("zhangsan", "abc12345");
		PlayVideoActivity p = myCourse(main, 0, 0);
		waitFor(() -> video(p).videoView.getCurrentPosition() >= 60000);
		// From about 60 s, 40 more seconds give a position of about 100 s, which is later read
		// from the server.
		clock(40);
		network(-1);
		// With no network the pause keeps the progress locally, marked "offline", instead of
		// sending it.
		pause(p);
		// The network is restored only to open the second course; it is taken away again before
		// that pause.
		network(2);
		PlayVideoActivity q = myCourse(main, 0, 1);
		waitFor(() -> video(q).videoView.getCurrentPosition() >= 30000);
		// Chapter 2 goes from 30 s to about 50 s, the "Time" value checked after the upload.
		clock(20);
		network(-1);
		pause(q);
		VedioProgressDao rows = new VedioProgressDao(main);
		waitFor(() -> !rows.findCourselist("offline").isEmpty());
		// Nothing was sent while offline, so the server still holds 60.
		assertEquals("60", study("zhangsan", "C101", "LastLocation"));
		network(2);
		// back on a network whose server is out of reach: the rows stay for the next try
		String port = System.getProperty("http.proxyPort");
		// Port 1 puts the proxy out of reach, so the uploads that resume starts fail; the finally
		// block puts the old value back for later requests. The property must have been set
		// before, since setProperty rejects a null value.
		System.setProperty("http.proxyPort", "1");
		try {
			pause(main);
			resume(main);
			// Waits for the upload threads MainActivity started, so the check below sees their
			// outcome.
			awaitThreadsOf(MainActivity.class);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// A failed upload keeps the offline rows in both tables for the next try.
		assertFalse(rows.findCourselist("offline").isEmpty() || new NstdcProgressDao(main).findCourseNum("offline").isEmpty());
		pause(main);
		// A second resume, now with the server reachable, sends both offline records.
		resume(main);
		waitFor(() -> study("zhangsan", "C101", "LastLocation").equals("100")
				&& study("zhangsan", "C102", "nodes", "N1022", "Time").equals("50"));
		// Rows are deleted only once uploaded, so both tables end empty.
		waitFor(() -> rows.findCourselist("offline").isEmpty() && new NstdcProgressDao(main).findCourseNum("offline").isEmpty());
	}

	@Test
	public void chapterCourseDownloadsEveryFile() {
		MainActivity main = login("zhangsan", "abc12345");
		PlayVideoActivity p = myCourse(main, 0, 1);
		tap(p, R.id.down);
		assertEquals("是否添加至下载列表并自动下载？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ok();
		File dir = new File(URL.downrootPath, "政府采购实务");
		// One file per chapter, three in all, in a folder named after the course.
		waitFor(() -> Filehelper.getInstance().GetMp4Num(dir.getPath(), "mp4") == 3);
		pause(p);
		// Resuming the player refreshes the download button, which then shows the downloaded
		// drawable.
		resume(p);
		waitFor(() -> shadowOf(p.findViewById(R.id.down).getBackground()).getCreatedFromResId() == R.drawable.video_hasdown);
		tap(p, R.id.down);
		ok();
		// A second request for a finished course only shows a toast and adds nothing to the list.
		assertEquals("已经下载完成!", ShadowToast.getTextOfLatestToast());
		tap(main, R.id.main_downLoad);
		ListView lv = (ListView) tab(main, DownLoadFragment.class).findViewById(R.id.downCourse_listview);
		// "3/3" counts files saved against files listed for the course.
		waitFor(() -> lv.getAdapter() != null && text(lv.getAdapter().getView(0, null, lv), R.id.download_num).equals("缓存数 3/3"));
		TextView label = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.isfinish);
		waitFor(() -> label.getText().toString().equals("未完成"));
		// The row's label and the finish record are checked separately: the label is read from the
		// row while the record comes from DownFinishCourseDao.
		assertTrue(new DownFinishCourseDao(main).findFinishCourse("政府采购实务"));
	}

	@Test
	public void aRecycledDownloadRowShowsOnlyItsOwnCourse() {
		MainActivity main = login("zhangsan", "abc12345");
		DownCourseIndoDao courses = new DownCourseIndoDao(main);
		// Writes two course records straight into the download table, with no files, so the
		// downloads tab lists them.
		for (String n : new String[]{"C201", "C104"}) {
			CourseListInfo info = new CourseListInfo();
			info.setCourse_Number(n);
			info.setCourse_Name(n);
			info.setCourseType("nstdc");
			courses.insertDownCoureseInfo("zhangsan", n, info, new ArrayList<>());
		}
		tap(main, R.id.main_downLoad);
		ListView lv = (ListView) tab(main, DownLoadFragment.class).findViewById(R.id.downCourse_listview);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// The OkHttp dispatcher behind the Retrofit client, used to wait for every label request
		// to end.
		Dispatcher calls = ((OkHttpClient) AppClient.retrofit().callFactory()).dispatcher();
		// the row of the finished C201 is reused for C104, not studied, before C201's answer is back
		View v = lv.getAdapter().getView(0, null, lv);
		// Reusing v for row 1 while row 0's request is still open: when both answers land, v must
		// show only C104's result.
		lv.getAdapter().getView(1, v, lv);
		waitFor(() -> calls.runningCallsCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		// C104 has no study record, so the label stays empty rather than showing C201's answer.
		assertEquals("", text(v, R.id.isfinish));
	}

	@Test
	public void downloadsTabResumesPlaysOfflineAndClears() {
		synchronized (server) {
			// The course at index 10 gets a download address whose file the server does not yet
			// have.
			server.data("course").getAsJsonObject().getAsJsonArray("courses").get(10).getAsJsonObject().addProperty("DOWNLOAD_URL", "course/C201_hd.mp4");
		}
		MainActivity main = login("zhangsan", "abc12345");
		// Row 0 of the finished tab.
		PlayVideoActivity p = myCourse(main, 1, 0);
		tap(p, R.id.down);
		ok();
		tap(main, R.id.main_downLoad);
		View tab = tab(main, DownLoadFragment.class);
		ListView lv = (ListView) tab.findViewById(R.id.downCourse_listview);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		TextView label = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.isfinish);
		waitFor(() -> label.getText().toString().equals("已完成"));
		lv.getAdapter().getView(0, null, lv).performClick();
		DownNodeActivity d = awaitNext(DownNodeActivity.class);
		ListView files = (ListView) d.findViewById(R.id.downNode_listview);
		// the file is missing on the server: the failed task waits to be started again
		waitFor(() -> text(row(files, 0), R.id.button).equals("暂停"));
		// Gives the server ten bytes at that address, so the restarted task can finish.
		server.files.put("/course/C201_hd.mp4", "0123456789");
		row(files, 0).findViewById(R.id.button).performClick();
		waitFor(() -> text(row(files, 0), R.id.button).equals("下载完成") && text(row(files, 0), R.id.jd).equals("100%"));
		network(-1);
		// With no network, tapping a finished file plays the saved copy.
		row(files, 0).performClick();
		PlayVideoActivity offline = player();
		waitFor(() -> video(offline).videoView.getDuration() > 0);
		// The saved file is named after the course with .mp4, whatever the download address's file
		// name was.
		assertTrue(played.contains(media(URL.downrootPath + "公文写作/公文写作.mp4")));
		tap(d, R.id.clear_file);
		ok();
		assertFalse(new File(URL.downrootPath, "公文写作").exists());
		// Clearing the files also closes the file screen.
		assertTrue(d.isFinishing());
		pause(main);
		// Resuming the home screen reloads the downloads tab, which then shows its empty view.
		resume(main);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_null).getVisibility());
	}

	@Test
	public void resumePointIsTheLaterOfServerAndLocal() {
		MainActivity main = login("zhangsan", "abc12345");
		// Local progress of 90000 ms for C101 and 45000 ms for chapter N1022 are later than the
		// server's points, so playing starts from them.
		new NstdcProgressDao(main).addNstdcProgress("zhangsan", "C101", 90000, "000130", "online");
		new NodeProgressDao(main).addNodeProgress("zhangsan", "", "C102", "N1022", 45000);
		PlayVideoActivity p = myCourse(main, 0, 0);
		waitFor(() -> video(p).videoView.getCurrentPosition() >= 90000);
		// The upper bound shows the start came from the local point, not from further on.
		assertTrue(video(p).videoView.getCurrentPosition() < 95000);
		PlayVideoActivity q = myCourse(main, 0, 1);
		waitFor(() -> video(q).videoView.getCurrentPosition() >= 45000);
		assertTrue(video(q).videoView.getCurrentPosition() < 50000);
		// a finished chapter starts from 0 with seeking allowed
		((ListView) q.findViewById(R.id.nodeListView)).performItemClick(null, 0, 0);
		assertTrue(video(q).videoSeekBar.isEnabled());
		// Under 1000 ms: the finished chapter restarts from the beginning.
		assertTrue(video(q).videoView.getCurrentPosition() < 1000);
	}

	@Test
	public void unknownLastChapterStartsAtTheFirst() {
		synchronized (server) {
			// N1029 is not a chapter of the course, so playing falls back to the first chapter,
			// C102_1.
			server.data("course").getAsJsonObject().getAsJsonObject("study").getAsJsonObject("zhangsan")
					.getAsJsonObject("C102").addProperty("LastNodeID", "N1029");
		}
		myCourse(login("zhangsan", "abc12345"), 0, 1);
		assertTrue(played.contains(media(PORTAL + "C102_1.mp4")));
	}

	@Test
	public void chapterCourseWithoutChaptersSaysSo() {
		synchronized (server) {
			// Course index 1 gets an empty chapter list, so opening it gives the toast awaited
			// below.
			server.data("course").getAsJsonObject().getAsJsonArray("courses").get(1).getAsJsonObject().add("NodeList", new JsonArray());
		}
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.main_course);
		ListView lv = (ListView) tab(main, CourseFragment.class).findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		row(lv, 0).findViewById(R.id.image2).performClick();
		player();
		waitFor(() -> "无课程文件！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A finished single video may be dragged: passing a minute's 59th second sends nothing, and closing the screen ends its timer. */
	@Test
	public void draggingSendsNothingAndTheTimerEndsWithTheScreen() {
		MainActivity main = login("zhangsan", "abc12345");
		// Timer threads alive before the player opens; the player's timer is the one added to
		// them.
		Set<Thread> timers = timers();
		tap(main, R.id.mycourse);
		MyCourseActivity my = awaitNext(MyCourseActivity.class);
		tap(my, R.id.button2);
		ListView lv = pullList(my, R.id.pullToRefreshListView);
		waitFor(() -> rows(lv).getCount() == 1 && text(row(lv, 0), R.id.title).equals("公文写作"));
		lv.performItemClick(null, 1, 0);
		Intent[] started = new Intent[1];
		// The intent is captured instead of letting a screen start, so the test owns an
		// ActivityController and can destroy the screen below.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		ActivityController<PlayVideoActivity> c = Robolectric.buildActivity(PlayVideoActivity.class, started[0]).setup();
		VideoControlView v = video(c.get());
		// Both the prepared media and a new timer thread are needed before dragging.
		waitFor(() -> v.videoView.getDuration() > 0 && timers().size() > timers.size());
		assertTrue(v.videoSeekBar.isEnabled());
		// Starts a drag, so the progress changes below arrive as the user's.
		v.onStartTrackingTouch(v.videoSeekBar);
		for (int ms : new int[]{59000, 59500, 5000}) {
			// setProgressInternal(progress, fromUser true, animate false) calls the seek bar's
			// listener as a drag does: 59000 and 59500 fall in a minute's 59th second, and 5000
			// jumps back.
			ReflectionHelpers.callInstanceMethod(ProgressBar.class, v.videoSeekBar, "setProgressInternal", ReflectionHelpers.ClassParameter.from(int.class, ms),
					ReflectionHelpers.ClassParameter.from(boolean.class, true), ReflectionHelpers.ClassParameter.from(boolean.class, false));
		}
		awaitThreadsOf(VideoControlView.class);
		// Waited for twice, so that threads started while the first threads ran are also awaited.
		awaitThreadsOf(VideoControlView.class);
		// The finished record stays at 120: dragging across the 59th second sent nothing.
		assertEquals("120", study("zhangsan", "C201", "LastLocation"));
		c.pause().stop().destroy();
		// Destroying the screen ends its timer thread, so the set returns to the one taken before.
		waitFor(() -> timers().equals(timers));
	}

	private static Set<Thread> timers() {
		Set<Thread> t = new HashSet<>();
		// java.util.TimerThread is package-private, so its threads are found by class name; each
		// java.util.Timer runs one.
		for (Thread th : Thread.getAllStackTraces().keySet()) if (th.getClass().getName().equals("java.util.TimerThread")) t.add(th);
		return t;
	}

	@Test
	public void progressIsFinishedChaptersOfAll() {
		PlayVideoActivity p = myCourse(login("zhangsan", "abc12345"), 0, 1);
		UserStudyInfoList info = new UserStudyInfoList();
		List<Node> nodes = new ArrayList<>();
		// Statuses C, S, C: two of three chapters finished, 2 / 3 gives 66.67.
		for (String s : new String[]{"C", "S", "C"}) {
			Node n = new Node();
			n.setStatus(s);
			nodes.add(n);
		}
		info.setNodeList(nodes);
		p.getProgress_moreVideo(info);
		assertEquals("66.67", info.getCurrentProgress());
		nodes.get(1).setStatus("C");
		// With all three finished, the label shows the value with two decimals, 100.00.
		p.getProgress_moreVideo(info);
		assertEquals("进度:100.00%", text(p, R.id.speed));
	}

	@Test
	public void offlineRowLayoutIsReadBack() {
		login("zhangsan", "abc12345");
		// the log-in's resume uploads and deletes the offline rows on a thread of its own
		awaitThreadsOf(MainActivity.class);
		VedioProgressDao dao = new VedioProgressDao(RuntimeEnvironment.getApplication());
		UserStudyInfoList info = new UserStudyInfoList();
		info.setLastNodeID("N1022");
		Node node = new Node();
		node.setNodeID("N1022");
		// Stores position 1, the study info and the node list for C102, marked "offline".
		dao.insertVedioProgress("zhangsan", "C102", "政府采购实务N1022", 1, info, Arrays.asList(new Node(), node), "offline");
		List<String> row = dao.findCourselist("offline").get(0);
		// A row reads back as course number, position, study info as JSON and node list as JSON.
		assertEquals("C102", row.get(0));
		assertEquals(1, Integer.parseInt(row.get(1)));
		assertTrue(row.get(2).contains("\"LastNodeID\":\"N1022\""));
		assertTrue(row.get(3).contains("\"NodeID\":\"N1022\""));
		assertEquals(1, dao.findPosition("C102"));
	}

	@Test
	public void downloadedFilesAreNamedFoundAndPlayed() {
		Filehelper h = Filehelper.getInstance();
		// The extension is taken from the file name of the path: dots in the host and folder, and
		// the query, are left out, so "c.mp4?x=1.flv" gives "mp4".
		assertEquals("mp4", h.getExtensionName("http://h.example/a.b/c.mp4?x=1.flv"));
		assertNull(h.getExtensionName("http://h.example/a.b/c"));
		Node node = new Node();
		node.setNodeID("N1");
		DownFileInfo f = new DownFileInfo("课", node, PORTAL + "x.mp4");
		// The file's course name is the node's id, not the course title given first.
		assertEquals("N1", f.getCourseName());
		// Files are saved under the download root in a folder named after the course.
		assertEquals(URL.downrootPath + "/课", f.getSdPath());
		// a single video is kept under the extension of its download address, whatever the stream's is
		MainActivity main = login("zhangsan", "abc12345");
		synchronized (server) {
			// The online address of course index 0 now ends in .m3u8, while the saved copy below
			// keeps .mp4.
			server.data("course").getAsJsonObject().getAsJsonArray("courses").get(0).getAsJsonObject().addProperty("ONLINE_URL", "course/C101.m3u8");
		}
		File local = new File(URL.downrootPath, "预算法解读/预算法解读.mp4");
		local.getParentFile().mkdirs();
		assertTrue(local.getParentFile().isDirectory());
		try {
			// createNewFile gives false if the file already exists, so the assert proves the file
			// was made here.
			assertTrue(local.createNewFile());
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		myCourse(main, 0, 0);
		// The saved copy is played, not the online stream.
		assertTrue(played.contains(media(local.getPath())));
	}

	@Test
	public void daoRoundTrips() {
		android.content.Context c = RuntimeEnvironment.getApplication();
		// with no user logged in there is no database: the deletes do nothing
		new NstdcProgressDao(c).deleteProgressfoByName("C101");
		new VedioProgressDao(c).deleteDownInfoByName("C102");
		login("zhangsan", "abc12345");
		NstdcProgressDao nstdc = new NstdcProgressDao(c);
		nstdc.addNstdcProgress("zhangsan", "C101", 5000, "000005", "offline");
		// An update replaces both the progress and the time code, so the row now reads 7000 and
		// "000007".
		nstdc.updateProgress("C101", 7000, "000007", "offline");
		assertEquals(7000, nstdc.findProgress("C101"));
		assertEquals("000007", nstdc.findCourseNum("offline").get("C101"));
		nstdc.addNstdcProgress("zhangsan", "C104", 1000, "000001", "online");
		nstdc.deleteProgressfoByName("C104");
		// -1 means no row for the course.
		assertEquals(-1, nstdc.findProgress("C104"));
		// Deletes every row marked "offline", which includes C101's.
		nstdc.deleteofflineInfo("offline");
		assertEquals(-1, nstdc.findProgress("C101"));
		NodeProgressDao nodes = new NodeProgressDao(c);
		nodes.addNodeProgress("zhangsan", "", "C102", "N1021", 1000);
		nodes.updateNodeProgress("C102", "N1021", 3000);
		assertEquals(3000, nodes.findNodeProgress("C102", "N1021"));
		// Progress is kept per chapter, so another chapter of the same course still has none.
		assertEquals(-1, nodes.findNodeProgress("C102", "N1022"));
		DownCourseIndoDao courses = new DownCourseIndoDao(c);
		CourseListInfo info = new CourseListInfo();
		info.setCourse_Name("预算法解读");
		// One file listed for the course; it is read back through findCourseInfoList.
		courses.insertDownCoureseInfo("zhangsan", "预算法解读", info, new ArrayList<>(Arrays.asList(new DownFileInfo("预算法解读", null, PORTAL + "C101.mp4"))));
		assertEquals("预算法解读", courses.findCourseList("zhangsan").get(0).getCourse_Name());
		assertEquals(PORTAL + "C101.mp4", courses.findCourseInfoList("预算法解读").get(0).getDownloadUrl());
		courses.deleteDownInfoByName("预算法解读");
		// Deleting by name removes the course record, so the lookup returns null.
		assertNull(courses.findCourseInfo("预算法解读"));
		DownFinishCourseDao finished = new DownFinishCourseDao(c);
		finished.addFinishCourse("zhangsan", "预算法解读");
		assertTrue(finished.findFinishCourse("预算法解读"));
		finished.deleteFinishCourse("预算法解读");
		assertFalse(finished.findFinishCourse("预算法解读"));
	}
}
