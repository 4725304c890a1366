/*
 * Covers the home screen, the News tab and the article, notice and search screens against the stub
 * server. The static helpers are shared with other tests: text, frag and pull are imported by the
 * e-book tests, and rows and ptrList unwrap a pull-to-refresh list down to the app's own adapter.
 * Screens reached by a tap are started from the intent the app queued, so each step waits for that
 * intent and then runs the activity for real.
 */
package com.calnevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.activity.ArticleListActivity;
import com.calnevio.activity.ArticleWebPageActivity;
import com.calnevio.activity.LoginActivity;
import com.calnevio.activity.MainActivity;
import com.calnevio.activity.NoticeContentActivity;
import com.calnevio.activity.NoticeListAcitivity;
import com.calnevio.activity.PlayH5Activity;
import com.calnevio.activity.PlayVideoActivity;
import com.calnevio.activity.SearchActivity;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.fragment.NewsFragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import ebook.ui.EBookFragment;
import lib_arl.AutoRollLayout;

/** Home, the News tab, articles, notices and search. */
public class HomeNewsTest extends AppTest {
	/**
	 * Reads a TextView's current text as a String; the e-book tests reuse it.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The intent of the next activity the app starts, once it has started one. */
	static Intent nextIntent() {
		Intent[] got = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so a later call sees the next one,
		// not this one again.
		waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return got[0];
	}

	/** Taps a tab of the main screen and lets its fragment transaction run. */
	static void tab(MainActivity main, int id) {
		tap(main, id);
		// Idling runs the fragment transaction the tab posted, so the new tab's fragment is
		// attached before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first fragment of that class that the activity's manager holds, or null when
	 * none is added.
	 */
	static <T extends Fragment> T frag(Activity a, Class<T> c) {
		for (Fragment f : a.getFragmentManager().getFragments()) {
			if (c.isInstance(f)) return c.cast(f);
		}
		return null;
	}

	/** The app's own rows behind a list with the pull-to-refresh header and footer. */
	static Adapter rows(ListView lv) {
		// The list adds header and footer views that wrap the app's adapter; counts taken on the
		// wrapper would include them.
		return lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
	}

	static ListView ptrList(Activity a) {
		// The unchecked cast assumes that the view with this id is a pull-to-refresh list.
		return ((PullToRefreshBase<ListView>) a.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
	}

	/** A finished pull gesture: the library calls the listener the screen registered, for the end pulled from. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static void pull(Activity a, int id, boolean up) {
		PullToRefreshBase v = (PullToRefreshBase) a.findViewById(id);
		try {
			// The listeners are private fields, so reflection reads whichever one the screen set.
			Field f2 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2"), f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			f2.setAccessible(true);
			f.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2 l2 = (PullToRefreshBase.OnRefreshListener2) f2.get(v);
			// A screen with only the single listener gets onRefresh whichever end was asked for,
			// so up is ignored there.
			if (l2 == null) ((PullToRefreshBase.OnRefreshListener) f.get(v)).onRefresh(v);
			else if (up) l2.onPullUpToRefresh(v);
			else l2.onPullDownToRefresh(v);
		} catch (ReflectiveOperationException e) {
			// Wraps reflection errors so that a renamed field fails the test at once.
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void homeShowsTheUsersCreditsAgainOnEveryResume() {
		typeLogin(launch(), "zhangsan", "abc12345");
		// Built from the intent directly, and the controller is kept so the test can pause and
		// resume the activity later.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, nextIntent()).setup();
		MainActivity main = c.get();
		// The credit labels fill only after the background user request, so the test polls one of
		// them first.
		waitFor(() -> text(main, R.id.UserBatch_networkcheckTv).equals("未达标"));
		assertEquals("学员:张三", text(main, R.id.username));
		assertEquals("规定脱产学时:24", text(main, R.id.NeedOfflineCreditTv));
		assertEquals("已获网络学时:30", text(main, R.id.NetworkCreditTv));
		assertEquals("达标", text(main, R.id.UserBatch_offlinecheckTv));
		// Raising the stored credits on the server and then cycling pause and resume proves that
		// the home screen fetches again on each resume.
		server.user("zhangsan").addProperty("NetworkCredit", "48");
		c.pause().resume();
		waitFor(() -> text(main, R.id.UserBatch_networkcheckTv).equals("达标"));
		assertEquals("已获网络学时:48", text(main, R.id.NetworkCreditTv));
	}

	@Test
	public void bannerShowsChannel24AndRolls() {
		MainActivity main = login("zhangsan", "abc12345");
		AutoRollLayout arl = main.findViewById(R.id.home_arl);
		TextView title = (TextView) arl.getChildAt(1);
		waitFor(() -> title.getText().toString().equals("全市干部教育培训工作会议召开"));
		waitFor(() -> ((ImageView) arl.getChildAt(0)).getDrawable() != null);
		// Advancing the main looper's clock by 3 seconds lets the banner roll to its next item.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("新一期青年干部培训班开班", title.getText().toString());
	}

	@Test
	public void homeIconsOpenTheirChannelsAndARowItsArticle() {
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.news);
		ArticleListActivity news = awaitNext(ArticleListActivity.class);
		assertEquals("干教资讯", text(news, R.id.titie));
		// Each icon opens its own channel: 3 articles here, and 10 per page in the list below.
		waitFor(() -> rows(ptrList(news)).getCount() == 3);
		tap(main, R.id.home_notice);
		ArticleListActivity list = awaitNext(ArticleListActivity.class);
		assertEquals("干教动态", text(list, R.id.titie));
		ListView lv = ptrList(list);
		waitFor(() -> rows(lv).getCount() == 10);
		// Pulling up appends the next page, which holds one article here.
		pull(list, R.id.pull_to_refresh_listview, true);
		waitFor(() -> rows(lv).getCount() == 11);
		View row = rows(lv).getView(0, null, lv);
		assertEquals("基层治理能力提升专题培训举行", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
		// The tap target is the row's inner layout, not the list item, so the row view built from
		// the adapter is clicked directly.
		row.findViewById(R.id.layout).performClick();
		ArticleWebPageActivity page = awaitNext(ArticleWebPageActivity.class);
		assertEquals("http://www.training.example/news/article/4.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void newsTabListsChannelsNoticesEbooksAndSearchesArticles() {
		MainActivity main = login("zhangsan", "abc12345");
		tab(main, R.id.main_news);
		View news = frag(main, NewsFragment.class).getView();
		ListView lv = news.findViewById(R.id.listView);
		waitFor(() -> lv.getCount() == 3);
		// The channel list's adapter holds plain channel names.
		assertEquals("图片新闻", lv.getAdapter().getItem(2));
		lv.performItemClick(null, 2, 2);
		ArticleListActivity list = awaitNext(ArticleListActivity.class);
		assertEquals("图片新闻", text(list, R.id.titie));
		waitFor(() -> rows(ptrList(list)).getCount() == 3);
		news.findViewById(R.id.icon_search).performClick();
		SearchActivity search = awaitNext(SearchActivity.class);
		// The search screen opened from News starts in article mode.
		assertTrue(search.findViewById(R.id.search_article).isSelected());
		news.findViewById(R.id.news_ebook).performClick();
		// The e-book entry swaps fragments inside the main screen instead of starting an activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(frag(main, EBookFragment.class).isVisible());
		assertFalse(frag(main, NewsFragment.class).isVisible());
	}

	@Test
	public void noticesPageAndATapShowsTheNoticeBody() {
		MainActivity main = login("zhangsan", "abc12345");
		tab(main, R.id.main_news);
		frag(main, NewsFragment.class).getView().findViewById(R.id.news_notice).performClick();
		NoticeListAcitivity notices = awaitNext(NoticeListAcitivity.class);
		assertEquals("通知公告", text(notices, R.id.titie));
		ListView lv = ptrList(notices);
		waitFor(() -> rows(lv).getCount() == 10);
		// On this screen a pull down, not up, brings the second page.
		pull(notices, R.id.pull_to_refresh_listview, false);
		waitFor(() -> rows(lv).getCount() == 11);
		// Position 0 is the pull-to-refresh header, so position 2 is the second notice.
		lv.performItemClick(null, 2, 2);
		NoticeContentActivity content = awaitNext(NoticeContentActivity.class);
		WebView web = content.findViewById(R.id.webView);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The body is loaded as HTML data with a base URL, not as a page address.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>关于举办青年干部培训班，详见"));
	}

	@Test
	public void searchFindsCoursesAndArticles() {
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.icon_search);
		SearchActivity search = awaitNext(SearchActivity.class);
		tap(search, R.id.search_startSearchBtn);
		// An empty query is refused before any request.
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) search.findViewById(R.id.search_et)).setText("管理");
		tap(search, R.id.search_startSearchBtn);
		ListView courses = search.findViewById(R.id.search_courseLV);
		waitFor(() -> courses.getCount() == 4);
		courses.performItemClick(null, course(courses, "国有资产管理"), 0);
		// With the default mobile network active, a course asks before playing; confirming starts
		// the video player.
		AlertDialog mobile = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(mobile).getMessage().toString().startsWith("当前使用的是移动网络"));
		mobile.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(PlayVideoActivity.class.getName(), nextIntent().getComponent().getClassName());
		// On wifi the other course opens without a prompt, in the H5 player.
		shadowOf(search.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		courses.performItemClick(null, course(courses, "时间管理"), 0);
		assertEquals(PlayH5Activity.class.getName(), nextIntent().getComponent().getClassName());
		// Without any network, the tap is answered by a toast.
		shadowOf(search.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		courses.performItemClick(null, 0, 0);
		assertEquals("当前无网络，请检查网络设置", ShadowToast.getTextOfLatestToast());
		((TextView) search.findViewById(R.id.search_et)).setText("培训班");
		// Switching to article mode searches the current text and hides the course list.
		tap(search, R.id.search_article);
		ListView articles = search.findViewById(R.id.search_articleLV);
		waitFor(() -> articles.getCount() == 3);
		assertEquals(View.GONE, courses.getVisibility());
		articles.getAdapter().getView(0, null, articles).findViewById(R.id.layout).performClick();
		assertEquals("http://www.training.example/news/article/2.html", shadowOf((WebView) awaitNext(ArticleWebPageActivity.class).findViewById(R.id.webView)).getLastLoadedUrl());
		((TextView) search.findViewById(R.id.search_et)).setText("无此内容");
		tap(search, R.id.search_startSearchBtn);
		// A search with no results gives nothing visible to wait on, so the test waits for the
		// search threads to end.
		awaitThreadsOf(SearchActivity.class);
		assertEquals(0, articles.getCount());
		tap(search, R.id.search_course);
		awaitThreadsOf(SearchActivity.class);
		assertEquals(0, courses.getCount());
	}

	/**
	 * Linear scan by course name; the name must be present.
	 */
	private static int course(ListView lv, String name) {
		for (int i = 0; ; i++) {
			if (((CourseListInfo) lv.getAdapter().getItem(i)).getCourse_Name().equals(name)) return i;
		}
	}

	@Test
	public void withoutAUserAHomeIconOnlyOpensLogin() {
		// Started with no login at all; startServer resets the user and token before each test.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("学员:未登录", text(main, R.id.username));
		tap(main, R.id.home_notice);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The home icon leads to login instead of to its channel, with the login screen's slide-in
		// animation.
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.anim.push_up_in_login, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
		// Exactly one activity was started, so the channel screen never opens behind the login.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// rules

	@Test
	public void articlePullDownReloadsThePageAndPullUpAppendsUntilTheEnd() {
		login("zhangsan", "abc12345");
		// Started straight from the channel extras rather than through the home icon.
		ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class,
				new Intent().putExtra("Channel_id", "19").putExtra("title", "干教动态")).setup().get();
		ListView lv = ptrList(list);
		waitFor(() -> rows(lv).getCount() == 10);
		pull(list, R.id.pull_to_refresh_listview, true);
		waitFor(() -> rows(lv).getCount() == 11);
		pull(list, R.id.pull_to_refresh_listview, true);
		// A page with nothing left is reported by a toast and keeps the 11 rows already shown.
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(lv).getCount());
		pull(list, R.id.pull_to_refresh_listview, false);
		// Pulling down reloads page one, replacing the 11 rows with its 10.
		waitFor(() -> rows(lv).getCount() == 10);
	}

	@Test
	public void courseModeSearchesCoursesAndNewsModeArticles() {
		login("zhangsan", "abc12345");
		for (String mode : new String[]{"course", "news"}) {
			// The search extra picks the starting mode: "news" shows the article list and "course"
			// the course list.
			SearchActivity s = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("search", mode)).setup().get();
			((TextView) s.findViewById(R.id.search_et)).setText("管理");
			tap(s, R.id.search_startSearchBtn);
			ListView shown = s.findViewById(mode.equals("news") ? R.id.search_articleLV : R.id.search_courseLV);
			assertEquals(View.VISIBLE, shown.getVisibility());
			waitFor(() -> shown.getCount() > 0);
		}
	}

	@Test
	public void noticeEntitiesAreDecodedBeforeTheBodyIsShown() {
		JsonObject n = server.data("news").getAsJsonObject().getAsJsonArray("notices").get(0).getAsJsonObject();
		// Replaces the first notice's body with markup holding three entities before the list is
		// fetched.
		n.addProperty("NoticeContent", "<a href=\"x.html\">a &lt; b&nbsp;&amp; c</a>");
		login("zhangsan", "abc12345");
		NoticeListAcitivity notices = Robolectric.buildActivity(NoticeListAcitivity.class).setup().get();
		waitFor(() -> rows(ptrList(notices)).getCount() == 10);
		// Position 1 is the first notice, below the header row.
		ptrList(notices).performItemClick(null, 1, 1);
		WebView web = awaitNext(NoticeContentActivity.class).findViewById(R.id.webView);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// Only the non-breaking space entity becomes a plain space; the escaped angle bracket and
		// ampersand stay encoded.
		assertEquals("<a href=\"x.html\">a &lt; b &amp; c</a>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}
}
