/*
 * Robolectric tests that drive the exam, questionnaire, ranking, credit-hour and personal screens
 * against the inherited stub server and check what they show and what the server records. Most
 * tests log in as zhangsan, tap a tile, wait for the list activity to load rows, tap rows to get
 * confirmation dialogs and walk the answer pager page by page. The helpers share Robolectric's
 * global state: the latest AlertDialog, the latest toast, the queue of started activities and the
 * main looper, which ok() idles so posted work runs before the next assertion. Submitted answers
 * are read back from the last entry of the server's exam records.
 */
package com.calnevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calnevio.AppTest;
import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.fragment.ClassFragment;
import com.calnevio.http.GetReturnTest;
import com.calnevio.view.VoteSubmitViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Exams, questionnaires, rankings, my credit hours and the 我的 tab, against the stub server. */
public class ExamTest extends AppTest {
	/**
	 * Separators of a submitted Data string, one entry per chosen option: S splits the question
	 * id, option id and typed text, E ends the entry, and N fills the text field when nothing was
	 * typed.
	 */
	private static final String S = "\u25b3", E = "\u2642", N = "\u7a7a";

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * The pull-to-refresh widget wraps the real ListView, so clicks and the adapter are reached
	 * through getRefreshableView().
	 */
	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
	}

	/**
	 * Unwraps the header adapter, so getCount() and getView(i) count data rows only, with no
	 * pull-to-refresh header at position 0.
	 */
	private static ListAdapter rows(Activity a) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	/** Taps the i-th row (after the pull-to-refresh header) and returns the dialog it opens. */
	private static AlertDialog tapRow(Activity a, int i) {
		list(a).performItemClick(null, i + 1, 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String msg(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private static void ok(AlertDialog d) {
		// Idling the main looper lets whatever the button posted run, such as a dismiss or a
		// follow-up dialog, before the caller asserts.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void awaitDialog(String message) {
		waitFor(() -> message.equals(msg(ShadowAlertDialog.getLatestAlertDialog())));
	}

	private static void awaitToast(String message) {
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Ticks the options of one page (ids), or types its answer (text), then taps 下一题/提交. */
	private static void answer(VoteSubmitViewPager pager, List<View> pages, int page, String typed, int... options) {
		// Failing here means an earlier page did not advance, so a wrong pager position is caught
		// before any option is ticked.
		assertEquals(page, pager.getCurrentItem());
		for (int id : options) {
			// performClick returns true only when a click listener ran, so an option view with no
			// handler fails the test.
			assertTrue(pages.get(page).findViewById(id).performClick());
		}
		if (typed != null) {
			((TextView) pages.get(page).findViewById(R.id.vote_submit_answer)).setText(typed);
		}
		pages.get(page).findViewById(R.id.vote_submit_next).performClick();
	}

	private static String opened() {
		// getNextStartedActivity removes the intent it returns, so each call checks the screen
		// started by the tap just before it.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	private <T extends Activity> T openList(int tile, Class<T> cls) {
		tap(login("zhangsan", "abc12345"), tile);
		T a = awaitNext(cls);
		// Rows load in the background, so the list is empty right after the activity starts.
		waitFor(() -> rows(a).getCount() > 0);
		return a;
	}

	private JsonObject lastRecord() {
		JsonArray r = server.data("exam").getAsJsonObject().getAsJsonArray("records");
		// The last record is the most recent submission; an empty records array makes get throw.
		return r.get(r.size() - 1).getAsJsonObject();
	}

	@Test
	public void examListShowsExamsAndAsksToStart() {
		TestListAcitivity a = openList(R.id.bookstore, TestListAcitivity.class);
		assertEquals(5, rows(a).getCount());
		// Row 2 is read for its labels, while the tap below goes to row 0, which still has 0
		// attempts out of 3.
		View row = rows(a).getView(2, null, list(a));
		assertEquals("保密知识考试", text(row, R.id.title));
		assertEquals("结束时间:2099/12/31 23:59:59", text(row, R.id.endTime));
		assertEquals("考试最高分 :90", text(row, R.id.hightscore));
		assertEquals("考试合格线 :80", text(row, R.id.lowscore));
		assertEquals("您的考试次数为:0次,剩余次数:3,确定要参加考试吗？", msg(tapRow(a, 0)));
	}

	@Test
	public void examStartChecksMembershipAttemptsAndDateWindow() {
		TestListAcitivity a = openList(R.id.bookstore, TestListAcitivity.class);
		// Rows 1 and 2 are refused in the first dialog itself, before any confirmation.
		assertEquals("您不属于此考试人员,不能参加考试!", msg(tapRow(a, 1)));
		assertEquals("您的考试次数已到,不能参加考试!", msg(tapRow(a, 2)));
		// Rows 3 and 4 ask first and refuse only after the confirmation, with a toast.
		ok(tapRow(a, 3));
		awaitToast("请在考试时间内参加考试!");
		ok(tapRow(a, 4));
		awaitToast("考试时间已结束!");
		// Null here means none of the four taps started the exam screen.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void takeExamIsScoredAndCounted() {
		TestListAcitivity a = openList(R.id.bookstore, TestListAcitivity.class);
		// a pull-up asks for the next page, which is empty; the return below starts again from the first
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_to_refresh_listview);
		// The refresh listener is private to the widget, so it is read by reflection and called
		// directly instead of simulating a drag.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(pull, "mOnRefreshListener2").onPullUpToRefresh(pull);
		awaitThreadsOf(TestListAcitivity.class);
		ok(tapRow(a, 0));
		ExamContentActivity e = awaitNext(ExamContentActivity.class);
		// Three pages means all three questions have loaded; answering earlier would run into an
		// empty pager.
		waitFor(() -> e.viewItems.size() == 3);
		assertEquals("剩余时间: 30:00", text(e, R.id.exam_time));
		answer(e.viewPager, e.viewItems, 0, null, R.id.vote_submit_option_b);
		answer(e.viewPager, e.viewItems, 1, null, R.id.vote_submit_option_c, R.id.vote_submit_option_a);
		answer(e.viewPager, e.viewItems, 2, null, R.id.vote_submit_option_a);
		// Tapping next on the last page opens the submit confirmation rather than moving on.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定提交吗?", msg(confirm));
		ok(confirm);
		awaitDialog("提交成功，您的得分为:100分");
		// Each ticked option gives its own entry, in option order rather than tick order: page 1
		// ticked c then a, yet 1021 comes before 1023.
		assertEquals("101" + S + "1012" + S + N + E + "102" + S + "1021" + S + N + E + "102" + S + "1023" + S + N + E
				+ "103" + S + "1031" + S + N + E, lastRecord().get("Data").getAsString());
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(e.isFinishing());

		// Resuming the list activity reloads its rows, which now carry the new top score of 100
		// and 1 attempt used, 2 left.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		waitFor(() -> rows(a).getCount() > 0);
		assertEquals("考试最高分 :100", text(rows(a).getView(0, null, list(a)), R.id.hightscore));
		assertEquals("您的考试次数为:1次,剩余次数:2,确定要参加考试吗？", msg(tapRow(a, 0)));
	}

	@Test
	public void examTimeOutLeavesOnlySubmitting() {
		login("zhangsan", "abc12345");
		// The exam screen is built directly with its extras, skipping the list, so the time limit
		// can be set to 1.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ExamContentActivity.class).putExtra("ExamID", "1").putExtra("Time_Limit", 1);
		ExamContentActivity e = Robolectric.buildActivity(ExamContentActivity.class, i).setup().get();
		waitFor(() -> e.viewItems.size() == 3);
		answer(e.viewPager, e.viewItems, 0, null, R.id.vote_submit_option_b);
		// 61 s of main-looper time is enough for a Time_Limit of 1 to run out and for the timeout
		// dialog to be posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的答题时间结束,是否提交?", msg(d));
		// The timeout dialog cannot be cancelled, so submitting is the only way on.
		assertFalse(shadowOf(d).isCancelable());
		ok(d);
		// Only the first question was answered, which scores 40, the same as the server test's
		// first submission.
		awaitDialog("提交成功，您的得分为:40分");
	}

	@Test
	public void serverScoresAnswersAndCountsAttempts() {
		String good = "101" + S + "1012" + S + N + E + "102" + S + "1021" + S + N + E;
		// 101 is right and 102 has only one of its two options, and the score is 40, the same as
		// for 101 alone.
		assertEquals("40", submit("1", good, "1"));
		// Option 9999 does not exist, and the submission is refused with -3.
		assertEquals(null, submit("1", "101" + S + "9999" + S + N + E, "-3"));
		// An empty Data string is accepted with result 1 and scores 0.
		assertEquals("0", submit("1", "", "1"));
		assertEquals(null, submit("1", good, "-1"));
		assertEquals(null, submit("2", good, "-2"));
	}

	/** Submits as zhangsan through the app's client, checks the result code and returns the score. */
	private static String submit(String exam, String data, String result) {
		com.calnevio.bean.ExamResultBean r = new GetReturnTest(exam, "2024-05-06 10:00:00", data, "zhangsan", "1").connect();
		assertEquals(result, r.getResult());
		// For -3 the score is not read and null is returned, so the assertions above compare
		// against null.
		return "-3".equals(result) ? null : r.getScore();
	}

	@Test
	public void questionnaireListChecksBeforeStart() {
		QuestionnaireListAcitivity a = openList(R.id.questionnaire, QuestionnaireListAcitivity.class);
		View row = rows(a).getView(0, null, list(a));
		assertEquals("培训满意度调查", text(row, R.id.title));
		assertEquals("结束时间:2099/12/31 23:59:59", text(row, R.id.endTime));
		assertEquals("您不属于此问卷调查参与人员,不能填写!", msg(tapRow(a, 1)));
		assertEquals("您的次数已用完,不能填写问卷调查!", msg(tapRow(a, 2)));
		assertEquals("已填次数为:0次,剩余次数:不限,确定要填写问卷调查吗？", msg(tapRow(a, 0)));
	}

	@Test
	public void fillInQuestionnaire() {
		QuestionnaireListAcitivity a = openList(R.id.questionnaire, QuestionnaireListAcitivity.class);
		// a pull past the last page first: the return below lists from the first page again
		PullToRefreshBase.OnRefreshListener2<ListView> more = ReflectionHelpers.getField(a.findViewById(R.id.pull_to_refresh_listview), "mOnRefreshListener2");
		more.onPullUpToRefresh(null);
		awaitThreadsOf(QuestionnaireListAcitivity.class);
		ok(tapRow(a, 0));
		QuestionnaireContentActivity q = awaitNext(QuestionnaireContentActivity.class);
		waitFor(() -> q.viewItems.size() == 4);
		answer(q.viewPager, q.viewItems, 0, null, R.id.vote_submit_option_a);
		answer(q.viewPager, q.viewItems, 1, null, R.id.vote_submit_option_c, R.id.vote_submit_option_b);
		answer(q.viewPager, q.viewItems, 2, "多安排实践");
		answer(q.viewPager, q.viewItems, 3, "市财政局");
		ok(ShadowAlertDialog.getLatestAlertDialog());
		awaitDialog("提交成功，感谢您的参与!");
		assertEquals("201" + S + "2011" + S + N + E + "202" + S + "2022" + S + N + E + "202" + S + "2023" + S + N + E
				+ "203" + S + "2031" + S + "多安排实践" + E + "204" + S + "24" + S + "市财政局" + E, lastRecord().get("Data").getAsString());
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(q.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		waitFor(() -> rows(a).getCount() > 0);
		assertEquals("已填次数为:1次,剩余次数:不限,确定要填写问卷调查吗？", msg(tapRow(a, 0)));
	}

	private static QuestionnaireContentActivity questionnaire(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireContentActivity.class).putExtra("ExamID", id);
		QuestionnaireContentActivity q = Robolectric.buildActivity(QuestionnaireContentActivity.class, i).setup().get();
		// Waits until the latest dialog from setup has been dismissed, so callers act on a screen
		// that has finished loading.
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).hasBeenDismissed());
		return q;
	}

	@Test
	public void questionnaireLeavingAndRefusedSubmissions() {
		login("zhangsan", "abc12345");
		QuestionnaireContentActivity q = questionnaire("11");
		tap(q, R.id.icon_back);
		// The back icon asks before leaving, and the positive button finishes the activity.
		assertEquals("您要结束本次问卷调查吗？", msg(ShadowAlertDialog.getLatestAlertDialog()));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(q.isFinishing());
		// Questionnaires 13 and 12 are refused by the server with different toasts, even for an
		// empty answer list.
		questionnaire("13").uploadQuestionnaire(new java.util.ArrayList<>());
		awaitToast("填写次数已满");
		questionnaire("12").uploadQuestionnaire(new java.util.ArrayList<>());
		awaitToast("提交失败");
		QuestionnaireContentActivity bad = questionnaire("11");
		// Putting the S separator inside a typed answer breaks the field layout of the Data string
		// the server parses.
		bad.questionInfos.get(3).setQuestionSelect("市" + S + "财政局");
		bad.uploadQuestionnaire(bad.questionInfos);
		awaitToast("提交成功，答案格式有误");
	}

	@Test
	public void rankingsFromServerData() {
		// Giving lisi the same group puts two users in 市财政局, so the department ranking has an
		// average to show.
		server.user("lisi").addProperty("Usergroup", "市财政局");
		MainActivity main = login("zhangsan", "abc12345");
		RankingActivity r;
		synchronized (server) { // the server answers once the user has switched to 课程
			tap(main, R.id.ranking);
			r = awaitNext(RankingActivity.class);
			tap(r, R.id.classRanking);
		}
		ListView lv = (ListView) r.findViewById(R.id.ranklist);
		// The course ranking has three rows once the server answers.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("课程名称", text(r, R.id.text2));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("1 预算法解读 3", text(row, R.id.rank_no) + " " + text(row, R.id.rank_name) + " " + text(row, R.id.rank_value));
		tap(r, R.id.studentRanking);
		// A switch of tab reloads the list, so each check waits for the new rows before reading
		// row 1.
		waitFor(() -> lv.getAdapter().getCount() > 1);
		row = lv.getAdapter().getView(1, null, lv);
		assertEquals("2 张三 54", text(row, R.id.rank_no) + " " + text(row, R.id.rank_name) + " " + text(row, R.id.rank_value));
		tap(r, R.id.departmentRanking);
		// The department tab renames the value column to average hours at once, before its rows
		// arrive.
		assertEquals("平均学时", text(r, R.id.text3));
		waitFor(() -> lv.getAdapter().getCount() > 1);
		row = lv.getAdapter().getView(1, null, lv);
		assertEquals("2 市财政局 37", text(row, R.id.rank_no) + " " + text(row, R.id.rank_name) + " " + text(row, R.id.rank_value));
	}

	@Test
	public void myCreditHours() {
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.main_personal);
		// Idling commits the personal fragment, so personal_score exists before it is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		tap(main, R.id.personal_score);
		MyScoreActivity m = awaitNext(MyScoreActivity.class);
		// The score text arrives from the server, so the test waits for it; 54 hours matches
		// zhangsan's value in the student ranking.
		waitFor(() -> text(m, R.id.personalScoreGetScoreTV).equals("已获学时:  54"));
		assertEquals("学时排行:  2", text(m, R.id.personalScorePaiHangTV));
		assertEquals("单        位:  市财政局", text(m, R.id.personalScoreGroupTV));
		assertEquals("规定网络学时:48", text(m, R.id.needNetworkCreditTv));
	}

	@Test
	public void personalTabRowsOpenTheirScreens() {
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.main_personal);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("学员:张三", text(main, R.id.personal_name));
		assertEquals("市财政局", text(main, R.id.personal_unit));
		tap(main, R.id.personal_pwd);
		assertEquals(SetPwdAcitivity.class.getName(), opened());
		tap(main, R.id.personal_special);
		assertEquals(SpecialTrainActivity.class.getName(), opened());
		tap(main, R.id.personal_more);
		assertEquals(MoreSetActivity.class.getName(), opened());
		tap(main, R.id.personal_class);
		shadowOf(Looper.getMainLooper()).idle();
		// 我的课程 does not open an activity; it swaps the main container to ClassFragment.
		assertTrue(main.getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof ClassFragment);
		// With no logged-in user, the same 更多 row opens the login screen instead of the settings
		// screen.
		MyApplication.myUser = null;
		tap(main, R.id.personal_more);
		assertEquals(LoginActivity.class.getName(), opened());
	}
}
