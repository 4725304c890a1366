/*
 * Drives the training features end to end through real activities against the stub server,
 * asserting on what screens, toasts and dialogs show and on the records the server stores under
 * its training data. The @Before step grants location and camera permissions and places the device
 * at a fixed GPS point. Navigation helpers chain login, the period list, a period's plan, a class
 * page and its sign-up form, each waiting until its list or spinner has filled. Scanning is
 * simulated by feeding the scanner's camera a synthetic frame that holds a real QR code, pull
 * gestures call the list's refresh listener directly, and several tests swap server handlers to
 * stall or fail a request at a chosen moment.
 */
package com.calnevio;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calnevio.activity.ClassSignupActivity;
import com.calnevio.activity.DetailedActivity;
import com.calnevio.activity.MainActivity;
import com.calnevio.activity.OnlineRegisterActivity;
import com.calnevio.activity.OtherTrainActivity;
import com.calnevio.activity.PlanTrainActivity;
import com.calnevio.activity.ScsnnerQrActivity;
import com.calnevio.activity.SpecialTrainActivity;
import com.calnevio.activity.TrainClassActivity;
import com.calnevio.activity.TrainingPeriodActivity;
import com.calnevio.application.MyApplication;
import com.calnevio.fragment.HomeFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Function;

import stubserver.Req;

/** Training registration, class pages, sign-up, attendance and QR sign-in, through the screens. */
public class TrainingTest extends AppTest {
	private Context app = RuntimeEnvironment.getApplication();

	/** The device stands at class 101's place, with location and camera allowed. */
	@Before
	public void device() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA);
		// These coordinates are what the sign-in tests treat as being at the training place;
		// signInNeedsAFixAtThePlace moves away from them.
		locate(22.2712, 113.5768);
	}

	private void locate(double lat, double lon) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = null;
		// A latitude of 0 means no fix: the last known location is set to null and the longitude
		// is ignored.
		if (lat != 0) {
			l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(lat);
			l.setLongitude(lon);
		}
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private static ListAdapter adapter(View list) {
		ListAdapter a = list instanceof PullToRefreshListView
				? ((PullToRefreshListView) list).getRefreshableView().getAdapter() : ((ListView) list).getAdapter();
		// Unwraps the header wrapper, so counts and positions refer to the data rows only, without
		// header or footer rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View v(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static int rows(Activity a, int list) {
		return rows(v(a), list);
	}

	private static int rows(View root, int list) {
		ListAdapter ad = root.findViewById(list) == null ? null : adapter(root.findViewById(list));
		// Returns -1 when the list view is not in the tree yet or has no adapter, so a waitFor on
		// a count above zero keeps polling instead of throwing.
		return ad == null ? -1 : ad.getCount();
	}

	/** Row i of the list as the adapter shows it. */
	private static View row(Activity a, int list, int i) {
		return row(v(a), list, i);
	}

	private static View row(View root, int list, int i) {
		// Asks the adapter to build the row fresh with a throwaway parent, so the row is read from
		// the adapter's data even when the list has not laid it out.
		return adapter(root.findViewById(list)).getView(i, null, new FrameLayout(root.getContext()));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog was shown or the latest one has been dismissed, so a waitFor on a
		// message only passes while that dialog is up.
		return d == null || !d.isShowing() ? null : text(d.getWindow().getDecorView(), R.id.dialog_content);
	}

	private JsonObject signup(String user, int tc) {
		// Searches the server's stored sign-ups for a match on both user and class id; returns
		// null when none matches, which the tests use to check that a record was removed or never
		// made.
		for (JsonElement e : server.data("training").getAsJsonObject().getAsJsonArray("signups")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("user_id").getAsString().equals(user) && o.get("tc_id").getAsInt() == tc) {
				return o;
			}
		}
		return null;
	}

	/** Home's 培训报名 tile as zhangsan. */
	private TrainingPeriodActivity periods() {
		tap(login("zhangsan", "abc12345"), R.id.new_train);
		TrainingPeriodActivity p = awaitNext(TrainingPeriodActivity.class);
		// The list fills in the background, so the wait lets row lookups find data.
		waitFor(() -> rows(p, R.id.ptrlv_plv) > 0);
		return p;
	}

	/** The trainings of period row i. */
	private PlanTrainActivity plan(int period) {
		TrainingPeriodActivity p = periods();
		assertTrue(row(p, R.id.ptrlv_plv, period).performClick());
		PlanTrainActivity plan = awaitNext(PlanTrainActivity.class);
		waitFor(() -> rows(plan, R.id.ptrlv_train) > 0);
		return plan;
	}

	/** Taps training row i (the list's header row comes first). */
	private static TrainClassActivity open(Activity list, int i) {
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.ptrlv_train)).getRefreshableView();
		// Position i + 1 skips the list's single header row that comes before the trainings.
		lv.performItemClick(null, i + 1, 0);
		return awaitNext(TrainClassActivity.class);
	}

	/** The form the class page's 立即报名 opens. */
	private static ClassSignupActivity form(TrainClassActivity page) {
		tap(page, R.id.btn_signup);
		ClassSignupActivity f = awaitNext(ClassSignupActivity.class);
		// A form is only usable once its grade spinner has entries, which marks the end of that
		// list's load.
		waitFor(() -> ((Spinner) f.findViewById(R.id.signup_gradesSp)).getCount() > 0);
		return f;
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Shows the opened scanner a QR code of text in a camera frame; hands its result to the caller. */
	private static void scan(Activity caller, String text) throws Exception {
		ScsnnerQrActivity scanner = awaitNext(ScsnnerQrActivity.class);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// A 640x480 YUV 4:2:0 frame takes 640*480*3/2 = 460800 bytes: 307200 luma bytes, then
		// chroma. Filling with 128 leaves the chroma neutral, and the loop below rewrites only the
		// luma plane.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// The 300x300 code is centred: (640-300)/2 = 170 and (480-300)/2 = 90, so pixel
				// (170, 90) maps to module (0, 0). Everything outside the code stays white, which
				// gives the decoder a quiet zone.
				boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90);
				frame[y * 640 + x] = (byte) (dark ? 0 : 255);
			}
		}
		// The scanner keeps its camera in a private field; the frame is pushed through that
		// camera's preview callback as a real preview would deliver it.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		shadowOf(camera).invokePreviewCallback(frame);
		// A successful decode must finish the scanner at once; the scanner's result is then handed
		// to the caller by hand.
		assertTrue(scanner.isFinishing());
		shadowOf(caller).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	private static void pull(PullToRefreshListView list, boolean up) {
		// The library keeps the listener in a private field. Calling it directly runs the screen's
		// refresh code without simulating a touch drag.
		PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		if (up) l.onPullUpToRefresh(list); else l.onPullDownToRefresh(list);
	}

	@Test
	public void registrationListsPeriodsPageByPage() {
		TrainingPeriodActivity p = periods();
		assertTrue(MyApplication.Token.length() > 0);
		// The first page holds 10 periods; a pull-up adds the second page, giving 12 rows.
		assertEquals(10, rows(p, R.id.ptrlv_plv));
		assertEquals("培训时间：2025-01-01到2025-01-28", text(row(p, R.id.ptrlv_plv, 0), R.id.tperiod_time));
		pull((PullToRefreshListView) p.findViewById(R.id.ptrlv_plv), true);
		waitFor(() -> rows(p, R.id.ptrlv_plv) == 12);
		tap(p, R.id.othertrain_ll);
		OtherTrainActivity other = awaitNext(OtherTrainActivity.class);
		waitFor(() -> rows(other, R.id.ptrlv_train) == 2);
		assertEquals("信息化应用能力培训班", text(row(other, R.id.ptrlv_train, 0), R.id.trainclass_title));
	}

	@Test
	public void planShowsSignUpStateAndRowOpensClassPage() {
		PlanTrainActivity plan = plan(0);
		assertEquals("已报名", text(row(plan, R.id.ptrlv_train, 0), R.id.trainclass_statu));
		assertEquals("未报名", text(row(plan, R.id.ptrlv_train, 1), R.id.trainclass_statu));
		TrainClassActivity page = open(plan, 0);
		assertEquals(101, page.getIntent().getIntExtra("tc_id", 0));
		// The class page gets its class id, sign-up status and name through the intent extras, and
		// status 1 goes with the row shown as signed up.
		assertEquals(1, page.getIntent().getIntExtra("statu", 0));
		assertEquals("财务管理能力提升培训班", page.getIntent().getStringExtra("name"));
	}

	@Test
	public void classPageShowsCancelsAndListsSessions() {
		TrainClassActivity page = open(plan(0), 0);
		assertEquals("财务管理能力提升培训班", text(v(page), R.id.class_name));
		assertEquals("取消报名", text(v(page), R.id.btn_signup));
		// On a signed-up class the button cancels; afterwards it offers sign-up again and the
		// server holds no record for class 101.
		tap(page, R.id.btn_signup);
		waitFor(() -> "取消报名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("立即报名", text(v(page), R.id.btn_signup));
		assertEquals(null, signup("zhangsan", 101));
		((ViewGroup) page.findViewById(R.id.segmentControlView)).getChildAt(1).performClick();
		// Picking the second segment builds the schedule tab, so the wait also covers the list
		// view not existing yet.
		waitFor(() -> page.findViewById(R.id.class_schedule_lv) != null && rows(page, R.id.class_schedule_lv) == 3);
		View r = row(page, R.id.class_schedule_lv, 1);
		assertEquals("内部控制与风险防范", text(r, R.id.trainclass_title));
		assertEquals("上课时间：14:30到17:00", text(r, R.id.trainclass_time));
	}

	@Test
	public void signUpFormSubmitsAndChanges() {
		PlanTrainActivity plan = plan(0);
		TrainClassActivity page = open(plan, 1);
		ClassSignupActivity f = form(page);
		// Class 102 does not ask for email, so its row stays hidden.
		assertEquals(View.GONE, f.findViewById(R.id.signup_email_ll).getVisibility());
		tap(f, R.id.signup_signBtn);
		// Submitting with only the defaults fails first on the duty field, before any request is
		// sent.
		assertEquals("请输入职务", ShadowToast.getTextOfLatestToast());
		type(f, R.id.signup_dutyEt, "科员");
		type(f, R.id.signup_phoneEt, "13800000001");
		type(f, R.id.signup_remarksEt, "住宿");
		tap(f, R.id.signup_signBtn);
		waitFor(() -> "报名成功".equals(dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		// Closing the dialog finishes the form, and its result is handed to the class page by
		// hand; the page then switches its button to cancel.
		shadowOf(page).receiveResult(f.getIntent(), shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		assertEquals("取消报名", text(v(page), R.id.btn_signup));
		assertEquals("住宿", signup("zhangsan", 102).get("remarks").getAsString());

		// Resuming the plan screen as if returning to it; the wait expects its two rows reloaded,
		// with row 1 now showing as signed up.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(plan);
		waitFor(() -> rows(plan, R.id.ptrlv_train) == 2 && "已报名".equals(text(row(plan, R.id.ptrlv_train, 1), R.id.trainclass_statu)));
		row(plan, R.id.ptrlv_train, 1).findViewById(R.id.changeinfo_bt).performClick();
		ClassSignupActivity change = awaitNext(ClassSignupActivity.class);
		// The change form fills itself from the stored sign-up; the remarks showing up marks the
		// end of that load.
		waitFor(() -> "住宿".equals(text(v(change), R.id.signup_remarksEt)));
		assertEquals("科员", text(v(change), R.id.signup_dutyEt));
		type(change, R.id.signup_remarksEt, "不住宿");
		tap(change, R.id.signup_signBtn);
		waitFor(() -> "修改信息成功".equals(dialogText()));
		assertEquals("不住宿", signup("zhangsan", 102).get("remarks").getAsString());
	}

	@Test
	public void attendanceSignsTheRowsTraining() throws Exception {
		TrainingPeriodActivity p = periods();
		waitFor(() -> "已成功获取定位！".equals(ShadowToast.getTextOfLatestToast()));
		((ViewGroup) p.findViewById(R.id.segmentControlView)).getChildAt(1).performClick();
		waitFor(() -> rows(p, R.id.ptrlv_plv) == 3);
		View r = row(p, R.id.ptrlv_plv, 0);
		assertEquals("课程名称：预算管理实务", text(r, R.id.trainclass_name));
		assertEquals("考勤签到", text(r, R.id.sign_bt));
		// The pause and the later resume bracket the scan as the real lifecycle would when the
		// scanner covers this screen.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(p);
		r.findViewById(R.id.sign_bt).performClick();
		// The QR text is "kq", then a course id, then a training id; course 301 of training 101
		// matches this row.
		scan(p, "kq,301,101");
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(p);
		waitFor(() -> "预算管理实务：签到成功".equals(dialogText()));
		// After signing in, the row's button is expected to turn into the sign-out action.
		waitFor(() -> rows(p, R.id.ptrlv_plv) == 3 && "考勤签退".equals(text(row(p, R.id.ptrlv_plv, 0), R.id.sign_bt)));
	}

	@Test
	public void homeSignInRecordsAttendance() throws Exception {
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.new_sign_in);
		scan(main, "kq,302,101");
		waitFor(() -> "内部控制与风险防范：签到成功".equals(dialogText()));
		// Only one attendance record exists at this point, so index 0 is the one this sign-in
		// created.
		JsonObject a = server.data("training").getAsJsonObject().getAsJsonArray("attendance").get(0).getAsJsonObject();
		assertEquals("zhangsan", a.get("user").getAsString());
		assertEquals(302, a.get("course").getAsInt());
		assertTrue(a.has("FirstCheckIn"));
	}

	@Test
	public void classPageSignsInWithLocation() throws Exception {
		TrainClassActivity page = open(plan(0), 0);
		// The page stores its location fix in a private field; scanning before the fix arrives
		// would send no usable position.
		waitFor(() -> (double) ReflectionHelpers.getField(page, "latitude") != 0);
		tap(page, R.id.scannerRat);
		scan(page, "kq,303,101");
		waitFor(() -> "政府会计制度解读：签到成功".equals(dialogText()));
	}

	@Test
	public void classGardenSignsUpAndGoesBackHome() {
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.main_personal);
		waitFor(() -> main.findViewById(R.id.personal_class) != null);
		tap(main, R.id.personal_class);
		waitFor(() -> main.GetClassFragment().getView() != null);
		View garden = main.GetClassFragment().getView();
		waitFor(() -> rows(garden, R.id.listview) == 5);
		// Row 0 is already signed up, so its sign-up view shows the cancel label.
		assertEquals("取消", text(row(garden, R.id.listview, 0), R.id.signup));
		row(garden, R.id.listview, 1).findViewById(R.id.signup).performClick();
		waitFor(() -> "取消".equals(text(row(garden, R.id.listview, 1), R.id.signup)));
		assertTrue(signup("zhangsan", 102) != null);
		// In this list the view with id cancel opens the details screen for the row's class.
		row(garden, R.id.listview, 1).findViewById(R.id.cancel).performClick();
		DetailedActivity d = awaitNext(DetailedActivity.class);
		assertEquals("公文写作专题培训班", text(v(d), R.id.detail_name));
		assertEquals("已报名", text(v(d), R.id.detail_state));
		garden.findViewById(R.id.icon_back).performClick();
		// Draining the main looper lets the back action's fragment transaction run before the
		// fragments are counted.
		shadowOf(Looper.getMainLooper()).idle();
		int homes = 0;
		for (Fragment fr : main.getFragmentManager().getFragments()) {
			homes += fr instanceof HomeFragment ? 1 : 0;
			// Going back must leave exactly one HomeFragment in the manager, and it must be
			// showing.
			if (fr instanceof HomeFragment) assertFalse(fr.isHidden());
		}
		assertEquals(1, homes);
	}

	@Test
	public void specialTrainingSignsUpAndShowsDetails() {
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.main_personal);
		waitFor(() -> main.findViewById(R.id.personal_class) != null);
		tap(main, R.id.personal_special);
		SpecialTrainActivity s = awaitNext(SpecialTrainActivity.class);
		waitFor(() -> rows(s, R.id.listview) == 5);
		// Row 4 is the only one still open for sign-up; after the click the server's toast comes
		// first, then the button label changes.
		assertEquals("报名", text(row(s, R.id.listview, 4), R.id.signup));
		row(s, R.id.listview, 4).findViewById(R.id.signup).performClick();
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> "取消".equals(text(row(s, R.id.listview, 4), R.id.signup)));
		row(s, R.id.listview, 4).findViewById(R.id.details).performClick();
		assertEquals("应急管理专题研讨班", text(v(awaitNext(DetailedActivity.class)), R.id.detail_name));
	}

	/** Each reload empties its list and tells the list view at once: a view counting other rows than its adapter throws at its next layout. */
	@Test
	public void reloadsTellTheListViewAtOnce() {
		Activity[] screens = {periods(), plan(0), Robolectric.buildActivity(OtherTrainActivity.class).setup().get(),
				Robolectric.buildActivity(OnlineRegisterActivity.class).setup().get()};
		// Each list id matches the screen at the same index in screens.
		int[] lists = {R.id.ptrlv_plv, R.id.ptrlv_train, R.id.ptrlv_train, R.id.onlineRegister_plv};
		for (int i = 0; i < screens.length; i++) {
			Activity a = screens[i];
			int list = lists[i];
			PullToRefreshListView v = a.findViewById(list);
			waitFor(() -> rows(a, list) > 0);
			InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
			// Compared right after the call, without a wait: the list view's own count must
			// already match its adapter's, which only holds if the reload notified the list view
			// in the same step as it emptied the list.
			assertEquals(v.getRefreshableView().getAdapter().getCount(), v.getRefreshableView().getCount());
			waitFor(() -> rows(a, list) > 0);
			pull(v, false);
			assertEquals(v.getRefreshableView().getAdapter().getCount(), v.getRefreshableView().getCount());
			waitFor(() -> rows(a, list) > 0);
		}
		// without a network a pull ends at once
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// Only the period list (screen 0) and the online register list (screen 3) are checked
		// without a network.
		for (int i : new int[] {0, 3}) {
			PullToRefreshListView periods = screens[i].findViewById(lists[i]);
			// The list is put into the refreshing state first, so the assertion below shows that
			// the pull handler itself ended it.
			periods.setRefreshing(false);
			pull(periods, true);
			assertFalse(periods.isRefreshing());
		}
	}

	/** A pull-down while the last load still runs: the list shows page 1 once, not that load's page too. */
	@Test
	public void aPullDuringALoadShowsPage1Once() {
		login("zhangsan", "abc12345");
		OtherTrainActivity a = Robolectric.buildActivity(OtherTrainActivity.class).setup().get();
		waitFor(() -> rows(a, R.id.ptrlv_train) > 0);
		int page1 = rows(a, R.id.ptrlv_train);
		// Keeps the stub's handler so the wrapper can still serve the real page once it lets the
		// request through.
		Function<Req, String> load = server.api.get("getnoplantrainlist");
		int[] calls = {0};
		server.api.put("getnoplantrainlist", r -> {
			calls[0]++;
			// the first call waits until the second pull-down has been made
			while (calls[0] == 1) {
				try { server.wait(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
			}
			return load.apply(r);
		});
		PullToRefreshListView v = a.findViewById(R.id.ptrlv_train);
		pull(v, false);
		// The wait proves the first pull's request has reached the handler and is blocked in it.
		waitFor(() -> { synchronized (server) { return calls[0] == 1; } });
		pull(v, false);
		// Bumping the counter past 1 releases the first request. In whichever order the second
		// request arrives, the count reaches 3 only after both requests and this release: 1 for
		// the first request, 1 here, 1 for the second.
		synchronized (server) { calls[0]++; server.notifyAll(); }
		waitFor(() -> { synchronized (server) { return calls[0] == 3; } });
		// Both loads must have finished their background work and posted to the main thread before
		// the rows are counted; a doubled page would show as twice page1.
		waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page1, rows(a, R.id.ptrlv_train));
	}

	/** The change form of class 101 when the stored sign-up comes after the lists: the stored choices are selected. */
	@Test
	public void changeFormSelectsTheRecordThatComesAfterTheLists() {
		JsonObject rec = signup("zhangsan", 101);
		// Stored choices for the change form: grade code "2", nation code "03" and education code
		// "2".
		rec.addProperty("post_grades", "2");
		rec.addProperty("nation_code", "03");
		rec.addProperty("education", "2");
		Function<Req, String> load = server.api.get("getsignupinfo");
		boolean[] go = {false};
		// a handler runs holding the server's lock; waiting on it lets the lists be served meanwhile
		server.api.put("getsignupinfo", r -> {
			while (!go[0]) {
				try { server.wait(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
			}
			return load.apply(r);
		});
		// Row 0 of period 0 is class 101, the record edited above.
		row(plan(0), R.id.ptrlv_train, 0).findViewById(R.id.changeinfo_bt).performClick();
		ClassSignupActivity f = awaitNext(ClassSignupActivity.class);
		Spinner grade = f.findViewById(R.id.signup_gradesSp), nation = f.findViewById(R.id.signup_nationSp), education = f.findViewById(R.id.signup_educationSp);
		try {
			// The three spinners have 5, 4 and 4 entries once their lists have loaded; only then
			// is the stored sign-up let through, so it arrives after the lists.
			waitFor(() -> grade.getCount() == 5 && nation.getCount() == 4 && education.getCount() == 4);
		} finally {
			// Releasing in finally keeps a failed wait from leaving the stalled handler blocking
			// the server for the rest of the run.
			synchronized (server) { go[0] = true; server.notifyAll(); }
		}
		waitFor(() -> "科员".equals(text(v(f), R.id.signup_dutyEt)));
		// Expected positions for the stored codes: grade at position 1, nation at 2, education at
		// 1.
		assertEquals(1, grade.getSelectedItemPosition());
		assertEquals(2, nation.getSelectedItemPosition());
		assertEquals(1, education.getSelectedItemPosition());
	}

	/** A change form whose stored sign-up and grade list fail to load stays up, and a submit asks for the grade. */
	@Test
	public void changeFormWithFailedLoadsAsksForTheGrade() {
		// An empty body stands for a failed load of the stored sign-up and of the grade list.
		server.api.put("getsignupinfo", r -> "");
		server.api.put("getpostlist", r -> "");
		row(plan(0), R.id.ptrlv_train, 0).findViewById(R.id.changeinfo_bt).performClick();
		ClassSignupActivity f = awaitNext(ClassSignupActivity.class);
		awaitThreadsOf(ClassSignupActivity.class);
		int[] fields = {R.id.signup_dutyEt, R.id.signup_phoneEt, R.id.signup_cardEt, R.id.signup_telEt, R.id.signup_emailEt, R.id.signup_remarksEt};
		// Every text field the form can demand is filled, so the only check left to fail on submit
		// is the grade, whose list never loaded.
		for (int id : fields) type(f, id, "1");
		tap(f, R.id.signup_signBtn);
		assertEquals("请选择职级", ShadowToast.getTextOfLatestToast());
	}

	/** Class 103 asks for every flagged row: each is shown and checked in form order, dates strictly. */
	@Test
	public void markFlagsShowRowsAndFormChecksEachInOrder() {
		// Class 103 is row 0 of period 1's plan; its flags make every optional row visible.
		ClassSignupActivity f = form(open(plan(1), 0));
		waitFor(() -> ((Spinner) f.findViewById(R.id.signup_nationSp)).getCount() == 4
				&& ((Spinner) f.findViewById(R.id.signup_educationSp)).getCount() == 4);
		assertEquals(View.VISIBLE, f.findViewById(R.id.signup_email_ll).getVisibility());
		type(f, R.id.signup_dutyEt, "科长");
		type(f, R.id.signup_phoneEt, "13800000001");
		// Each step is {field id, prompt expected on submit, value typed afterwards}. Each submit
		// must stop at the next empty field in form order, so a wrong order fails the step's
		// assertion.
		Object[][] steps = {
				{R.id.signup_cardEt, "请输入身份证号", "440402199001011234"}, {R.id.signup_telEt, "请输入办公电话", "0756-1"},
				{R.id.signup_bachelorEt, "请输入学位", "学士"}, {R.id.signup_native_placeEt, "请输入籍贯", "广东"},
				{R.id.signup_birth_placeEt, "请输入出生地", "珠海"}, {R.id.signup_currentpost_timeEt, "请输入任现职时间", "2020-02-30"},
				{R.id.signup_currentpost_timeEt, "请输入正确时间格式", "2020-02-28"}, {R.id.signup_currentlevel_timeEt, "请输入任现职级时间", "2021-01-01"},
				{R.id.signup_startwork_timeEt, "请输入参加工作时间", "2012-07-01"}, {R.id.signup_joinparty_timeEt, "请输入入党时间", "2010-07-01"},
				{R.id.signup_partisanEt, "请输入党派", "中共"}, {R.id.signup_emailEt, "请输入电子邮箱", "a@b.c"},
				{R.id.signup_remarksEt, "请输入备注", "无"}};
		for (Object[] s : steps) {
			tap(f, R.id.signup_signBtn);
			assertEquals(s[1], ShadowToast.getTextOfLatestToast());
			type(f, (Integer) s[0], (String) s[2]);
		}
		((Spinner) f.findViewById(R.id.signup_nationSp)).setSelection(2);
		tap(f, R.id.signup_signBtn);
		waitFor(() -> "报名成功".equals(dialogText()));
		JsonObject rec = signup("zhangsan", 103);
		assertEquals("03", rec.get("nation_code").getAsString());
		assertEquals("2020-02-28", rec.get("currentpost_time").getAsString());
	}

	/** The server takes no new sign-up once a class's enrolment has closed (class 104, 报名截止). */
	@Test
	public void closedClassRefusesSignUp() {
		TrainingPeriodActivity p = periods();
		tap(p, R.id.othertrain_ll);
		OtherTrainActivity other = awaitNext(OtherTrainActivity.class);
		waitFor(() -> rows(other, R.id.ptrlv_train) == 2);
		// Class 104 is row 0 of the other-trainings list and is closed for enrolment.
		ClassSignupActivity f = form(open(other, 0));
		type(f, R.id.signup_dutyEt, "科员");
		type(f, R.id.signup_phoneEt, "13800000001");
		type(f, R.id.signup_remarksEt, "无");
		type(f, R.id.signup_emailEt, "a@b.c");
		tap(f, R.id.signup_signBtn);
		// All fields the client checks are filled, so this refusal can only come from the server.
		waitFor(() -> "该培训班当前不接受报名".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal must leave no sign-up stored for the class.
		assertEquals(null, signup("zhangsan", 104));
	}

	/** QR text rule: three comma fields for Home; the row's training id in the attendance tab; a code the server issued. */
	@Test
	public void qrTextRules() throws Exception {
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.new_sign_in);
		// Only two fields: the failure dialog is shown by the client at once, with no request, so
		// no wait is needed.
		scan(main, "kq,301");
		assertEquals("扫描二维码失败，请重新扫描!", dialogText());
		tap(main, R.id.new_sign_in);
		// A well-formed text with unknown course 399 passes the client and is refused by the
		// server.
		scan(main, "kq,399,101");
		waitFor(() -> "无效的签到二维码".equals(dialogText()));
		// The error dialog is closed so the next dialogText check sees the next dialog and not
		// this one.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		tap(main, R.id.new_sign_in);
		scan(main, "kq, 399, 101"); // spaces reach the server too
		waitFor(() -> "无效的签到二维码".equals(dialogText()));

		tap(main, R.id.new_train);
		TrainingPeriodActivity p = awaitNext(TrainingPeriodActivity.class);
		waitFor(() -> "已成功获取定位！".equals(ShadowToast.getTextOfLatestToast()));
		((ViewGroup) p.findViewById(R.id.segmentControlView)).getChildAt(1).performClick();
		waitFor(() -> rows(p, R.id.ptrlv_plv) == 3);
		row(p, R.id.ptrlv_plv, 0).findViewById(R.id.sign_bt).performClick();
		// Training 102 differs from the training of attendance row 0, so the client refuses before
		// any request is sent.
		scan(p, "kq,304,102");
		assertEquals("请选择对应培训班的二维码!", dialogText());
	}

	/** Without a fix Home's sign-in stops with the locator's message; far from the class the server refuses. */
	@Test
	public void signInNeedsAFixAtThePlace() throws Exception {
		locate(0, 0);
		MainActivity main = login("zhangsan", "abc12345");
		tap(main, R.id.new_sign_in);
		// String.valueOf keeps the check from throwing while no toast has been shown yet.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取定位失败！"));
		// This point lies roughly 4 km from the class's point set in the @Before step: a valid
		// fix, but too far for the server.
		locate(22.30, 113.60);
		tap(main, R.id.new_sign_in);
		scan(main, "kq,301,101");
		waitFor(() -> "不在培训地点，签到失败".equals(dialogText()));
	}

	/** S10: an attendance load that fails before any status was saved reports the error instead of crashing. */
	@Test
	public void attendanceLoadFailureIsReported() {
		TrainingPeriodActivity p = periods();
		String port = System.getProperty("http.proxyPort");
		// Requests go through the proxy setting to the stub server; port 1 makes every connection
		// fail until the old port is put back.
		System.setProperty("http.proxyPort", "1");
		try {
			((ViewGroup) p.findViewById(R.id.segmentControlView)).getChildAt(1).performClick();
			waitFor(() -> "连接出错，请重试！".equals(ShadowToast.getTextOfLatestToast()));
			// a pull that fails the same way ends its refresh too
			PullToRefreshListView list = (PullToRefreshListView) p.findViewById(R.id.ptrlv_plv);
			int toasts = ShadowToast.shownToastCount();
			// The list is put into the refreshing state so the assertion shows that the failing
			// pull's handler ended it.
			list.setRefreshing();
			pull(list, false);
			// Counting toasts rather than reading the text tells this error toast apart from the
			// identical one shown before.
			waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertFalse(list.isRefreshing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
