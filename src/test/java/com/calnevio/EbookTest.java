/*
 * Drives the e-book screens from a logged-in main screen. The News tab opens the library fragment,
 * a category row or a cover starts the book grid or the chapter list, and a chapter tap downloads
 * the file for the reader. Shared helpers reach the library and build rows straight from adapters,
 * and waitFor lets background fetches and their posted updates finish. Some tests reshape the stub
 * server's data or handlers before logging in, and the last one checks the name and contents of
 * the file the download helper writes.
 */
package com.calnevio;

import static com.calnevio.HomeNewsTest.frag;
import static com.calnevio.HomeNewsTest.pull;
import static com.calnevio.HomeNewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevio.activity.MainActivity;
import com.calnevio.fragment.HomeFragment;
import com.calnevio.fragment.NewsFragment;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import ebook.FileHelper;
import ebook.ui.ChapterInfoActivity;
import ebook.ui.EBookFragment;
import ebook.ui.EBookListActivity;
import ebook.ui.ReadActivity;
import stubserver.Req;

/** The e-book library, a category, a book's chapters and reading a chapter. */
public class EbookTest extends AppTest {
	/**
	 * Downloads are written under external storage, so each test starts with it reported as
	 * mounted.
	 */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in, opens 资讯 → 电子书 and waits for the category columns. */
	private ListView library(MainActivity main) {
		HomeNewsTest.tab(main, R.id.main_news);
		frag(main, NewsFragment.class).getView().findViewById(R.id.news_ebook).performClick();
		// Runs the fragment transaction the tap posted, so EBookFragment exists before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = frag(main, EBookFragment.class).getView().findViewById(R.id.ebooklist);
		// The stub library has three category columns; waiting covers the background fetch that
		// fills them.
		waitFor(() -> lv.getCount() == 3);
		return lv;
	}

	private static View row(ListView lv, int i) {
		// A null convertView makes the adapter inflate and bind a fresh row, independent of what
		// the list has on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String label(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void libraryShowsCategoriesWithTwoBooksAndBackShowsTheSameHome() {
		MainActivity main = login("zhangsan", "abc12345");
		HomeFragment home = frag(main, HomeFragment.class);
		ListView lv = library(main);
		View first = row(lv, 0);
		assertEquals("两学一做", label(first, R.id.title));
		assertEquals("学习读本", label(first, R.id.name1));
		assertEquals("党章学习辅导", label(first, R.id.name2));
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.linear2).getVisibility());
		frag(main, EBookFragment.class).getView().findViewById(R.id.book_back).performClick();
		waitFor(home::isVisible);
		assertEquals(home, frag(main, HomeFragment.class));
		// Counting HomeFragment instances proves that the back button re-shows the existing one
		// instead of adding another.
		long homes = main.getFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count();
		assertEquals(1, homes);
		assertFalse(frag(main, EBookFragment.class).isVisible());
	}

	@Test
	public void categoryPagesItsBooksWithCovers() {
		row(library(login("zhangsan", "abc12345")), 0).findViewById(R.id.titleLayout).performClick();
		EBookListActivity list = awaitNext(EBookListActivity.class);
		assertEquals("两学一做", text(list, R.id.title));
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.pull_to_refresh_gridview)).getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 10);
		// A pull from the bottom loads the next page: the first page holds 10 books and the second
		// the last 2, making 12.
		pull(list, R.id.pull_to_refresh_gridview, true);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		View cell = grid.getAdapter().getView(11, null, grid);
		assertEquals("支部书记工作指南", label(cell, R.id.horizontal_adapter_tv));
		// Covers load asynchronously, so the drawable is polled rather than checked once.
		waitFor(() -> ((ImageView) cell.findViewById(R.id.horizontal_adapter_iv)).getDrawable() != null);
		// A third page has nothing, which the screen reports with a toast instead of new cells.
		pull(list, R.id.pull_to_refresh_gridview, true);
		waitFor(() -> "已经没有更多内容了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aBookListsItsChaptersPageByPage() {
		row(library(login("zhangsan", "abc12345")), 0).findViewById(R.id.titleLayout).performClick();
		EBookListActivity list = awaitNext(EBookListActivity.class);
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.pull_to_refresh_gridview)).getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 10);
		grid.performItemClick(null, 0, 0);
		ChapterInfoActivity chapters = awaitNext(ChapterInfoActivity.class);
		assertEquals("学习读本", text(chapters, R.id.book_name));
		ListView lv = chapters.findViewById(R.id.chapter_listview);
		waitFor(() -> lv.getCount() == 20);
		// at the end offline nothing is fetched; back online the next page is the second
		ConnectivityManager cm = chapters.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, reaching the end is refused before any request, leaving 20 rows
		// and a toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		lv.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("无网络", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		// A new layout pass lets the list report its scroll position again, now online, and the
		// second page adds one chapter.
		lv.requestLayout();
		waitFor(() -> lv.getCount() == 21);
	}

	@Test
	public void aChapterPageReachesTheListOnTheMainThread() throws Exception {
		CountDownLatch answer = new CountDownLatch(1);
		// Keeps the stub's own handler so that the wrapper can still answer with its data once
		// released.
		Function<Req, String> chapters = server.portal.get("getbookchapterinfolist");
		server.portal.put("getbookchapterinfolist", r -> {
			try {
				// Blocks the server thread until the test counts down, so the reply arrives only
				// after the chapter screen is up.
				answer.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return chapters.apply(r);
		});
		row(library(login("zhangsan", "abc12345")), 1).findViewById(R.id.image1).performClick();
		ListView lv = awaitNext(ChapterInfoActivity.class).findViewById(R.id.chapter_listview);
		answer.countDown();
		// the page's thread ends while the main thread runs nothing: the list view's rows stay its adapter's
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().startsWith(ChapterInfoActivity.class.getName()))) {
			Thread.sleep(10);
		}
		// Equal counts mean the background thread left the adapter's data untouched; the rows
		// appear only when the main thread runs.
		assertEquals(lv.getCount(), lv.getAdapter().getCount());
		waitFor(() -> lv.getCount() == 1);
	}

	@Test
	public void aColumnWithoutBooksKeepsNothingOfARecycledRow() {
		// Locked on the server so that its request thread does not read the books while they are
		// rewritten.
		synchronized (server) {
			for (JsonElement b : server.data("news-ebook").getAsJsonObject().getAsJsonArray("books")) {
				// Moving every book of type 70 to type 71 empties one column.
				if (b.getAsJsonObject().get("BookTypeID").getAsInt() == 70) b.getAsJsonObject().addProperty("BookTypeID", 71);
			}
		}
		ListView lv = library(login("zhangsan", "abc12345"));
		View v = row(lv, 0);
		// Rebinding row 0's view as position 2 checks that the empty column overwrites the old
		// title and book names.
		lv.getAdapter().getView(2, v, lv);
		assertEquals("经济新常态专题", label(v, R.id.title));
		assertEquals("", label(v, R.id.name1));
		v.findViewById(R.id.image1).performClick();
		// With no book in the slot, a cover tap starts nothing.
		assertNull(next(ChapterInfoActivity.class));
	}

	@Test
	public void aCoverOpensItsOwnBook() {
		// image2 is the first column's second cover, so the chapter list must belong to that book
		// rather than the first one.
		row(library(login("zhangsan", "abc12345")), 0).findViewById(R.id.image2).performClick();
		ChapterInfoActivity chapters = awaitNext(ChapterInfoActivity.class);
		assertEquals("党章学习辅导", text(chapters, R.id.book_name));
		ListView lv = chapters.findViewById(R.id.chapter_listview);
		waitFor(() -> lv.getCount() == 1);
		assertEquals("第1章", label(lv.getAdapter().getView(0, null, lv), R.id.bookInfolistTv));
	}

	@Test
	public void aChapterTapDownloadsItAndTheReaderShowsIt() {
		row(library(login("zhangsan", "abc12345")), 1).findViewById(R.id.image1).performClick();
		ChapterInfoActivity chapters = awaitNext(ChapterInfoActivity.class);
		ListView lv = chapters.findViewById(R.id.chapter_listview);
		waitFor(() -> lv.getCount() == 1);
		lv.performItemClick(null, 0, 0);
		ReadActivity read = awaitNext(ReadActivity.class);
		// The reader shows the downloaded file's text, which starts with the book name and the
		// chapter title.
		assertTrue(text(read, R.id.read_text).startsWith("党建工作实务 第1章"));
	}

	// rules

	@Test
	public void theChapterFileIsNamedByItsIdAndTheUrlsExtension() throws Exception {
		String path = FileHelper.downloadbookFile(RuntimeEnvironment.getApplication(), "http://library.example/ebook/1/121.txt", "121");
		// The file lands in a fixed folder under external storage, named from the id with the
		// URL's extension.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "CqDownVideo/txt/121.txt").getPath(), path);
		// Compares the saved file with the stub server's source file, both decoded as UTF-8 text.
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/files/ebook/1/121.txt")), "UTF-8"), new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
	}
}
