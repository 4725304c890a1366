/*
 * Runs log-in, registration, the account screens, the main tabs and the update check from the
 * launcher against the stub server. Results are read from toasts, dialogs, shared preferences and
 * the users the server stores. Small helpers find views by text, wait for a toast or for a dialog
 * by its title or content, and tap through the personal tab to the More screen. Others use
 * Robolectric shadows for permissions, network state and the package version. Several tests change
 * a user or the update file on the server partway through to steer the next request.
 */
package com.calnevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnevio.activity.*;
import com.calnevio.application.MyApplication;
import com.calnevio.fragment.*;
import com.calnevio.http.CheckLoginStatus;
import com.calnevio.utils.DeviceIdUtils;
import com.calnevio.utils.NetworkStatus;
import com.calnevio.utils.PasswordVerifyUtil;
import com.calnevio.version.CheckVersion;
import com.calnevio.widget.TipDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Log-in, account and the main shell, from the launcher against the stub server. */
public class ShellTest extends AppTest {
	/**
	 * Passed as the MAC of another device when the login status is asked for below.
	 */
	static final String MAC_OTHER = "02:00:00:4A:7B:19";

	static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static AlertDialog alert(String title) {
		AlertDialog[] d = new AlertDialog[1];
		// Only a showing dialog with exactly that title counts, so an older or dismissed alert
		// does not end the wait.
		waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
				&& title.equals(String.valueOf(shadowOf(d[0]).getTitle())));
		return d[0];
	}

	static TipDialog tip(String content) {
		// Matches on the content text, since several tips may appear in one test.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing()
				&& content.equals(text(ShadowDialog.getLatestDialog(), R.id.tip_content)));
		return (TipDialog) ShadowDialog.getLatestDialog();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Mode 0 is MODE_PRIVATE; the app keeps its login data in the "UserInfo" file.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
	}

	static View byText(View v, String s) {
		// Depth-first search that returns the first shown TextView whose text equals s exactly;
		// hidden views are skipped.
		if (v instanceof TextView && v.isShown() && s.contentEquals(((TextView) v).getText())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = byText(((ViewGroup) v).getChildAt(i), s);
			if (f != null) return f;
		}
		return null;
	}

	/** Taps the row showing this text, as a user does. */
	static void tapText(Activity a, String s) {
		waitFor(() -> byText(a.getWindow().getDecorView(), s) != null);
		// The text view itself is often not clickable, so the click goes to its nearest clickable
		// ancestor, the row.
		View v = byText(a.getWindow().getDecorView(), s);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
	}

	/** The tab fragment MainActivity shows. */
	static Fragment shown(MainActivity m) {
		// An always-true condition just idles the main looper once, letting a pending tab switch
		// finish.
		waitFor(() -> true);
		// Tabs are hidden rather than removed, so the one not hidden is the tab on screen.
		for (Fragment f : m.getFragmentManager().getFragments()) if (!f.isHidden()) return f;
		return null;
	}

	static void back(Activity a) {
		// Only the key-down event is sent; the exit prompt opens on it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void grantStorage() {
		// Both storage permissions, which the download tab and the update download need.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	static MoreSetActivity more(MainActivity m) {
		tap(m, R.id.main_personal);
		tapText(m, "更多");
		return awaitNext(MoreSetActivity.class);
	}

	JsonObject user(String id) {
		return server.user(id);
	}

	@Test
	public void job1_login() {
		LoginActivity l = launch();
		// With both fields empty, the login is refused before the agreement check.
		tap(l, R.id.login_bt);
		waitToast("用户名或者密码不能为空！");
		type(l, R.id.usernameLogin, "zhangsan");
		type(l, R.id.pwdLogin, "abc12345");
		// Right credentials without the agreement ticked are still refused.
		tap(l, R.id.login_bt);
		waitToast("请您阅读并同意以下协议");
		tap(l, R.id.agree_iv);
		// A wrong password, a disabled account and an unknown account each get their own toast.
		String[][] bad = {{"zhangsan", "abc99999", "密码错误"}, {"zhaoliu", "zhao8888a", "账号停用"}, {"nobody", "abc12345", "账号不存在"}};
		for (String[] b : bad) {
			type(l, R.id.usernameLogin, b[0]);
			type(l, R.id.pwdLogin, b[1]);
			tap(l, R.id.login_bt);
			waitToast(b[2]);
		}
		type(l, R.id.usernameLogin, "zhangsan");
		type(l, R.id.pwdLogin, "abc12345");
		tap(l, R.id.login_bt);
		assertNotNull(awaitNext(MainActivity.class));
		// held by another device: kick it out
		typeLogin(launch(), "wangwu", "wang2024ok");
		alert("账号在别的地方登录，是否踢出?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNotNull(awaitNext(MainActivity.class));
		// After the kick, the server records this device's MAC for the account.
		waitFor(() -> DeviceIdUtils.getAdresseMAC().equals(user("wangwu").get("Mac").getAsString()));
		// Asked with another device's MAC, the status check then answers "0".
		assertEquals("0", new CheckLoginStatus("wangwu", MAC_OTHER).connect());
	}

	@Test
	public void job2_rememberPassword() {
		LoginActivity l = launch();
		tap(l, R.id.rememberpw_iv);
		// The toggle is saved at once, as "1", before any login.
		assertEquals("1", prefs().getString("IsPWSave", null));
		typeLogin(l, "zhangsan", "abc12345");
		awaitNext(MainActivity.class);
		MyApplication.myUser = null; // a new start; opened by the app (not the launcher) it shows the form
		l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", text(l, R.id.usernameLogin));
		assertEquals("abc12345", text(l, R.id.pwdLogin));
		tap(l, R.id.rememberpw_iv);
		assertEquals("0", prefs().getString("IsPWSave", null));
		MyApplication.myUser = null;
		l = launch();
		// With remembering off, the launcher start does not log in by itself and keeps the form,
		// with the username only.
		assertFalse(l.isFinishing());
		assertEquals("zhangsan", text(l, R.id.usernameLogin));
		assertEquals("", text(l, R.id.pwdLogin));
	}

	@Test
	public void job3_autoLogin() {
		LoginActivity l = launch();
		tap(l, R.id.rememberpw_iv);
		typeLogin(l, "zhangsan", "abc12345");
		awaitNext(MainActivity.class);
		// Dropping the server's MAC lets the test see the automatic re-login restore it.
		user("zhangsan").remove("Mac");
		MyApplication.myUser = null;
		// With a remembered password, the launcher screen finishes at once and hands over to the
		// main screen.
		assertTrue(launch().isFinishing());
		MainActivity m = awaitNext(MainActivity.class);
		assertTrue(m.getIntent().getBooleanExtra("IS_AUTO_LOGIN", false));
		waitFor(() -> user("zhangsan").has("Mac"));
		// the password changed elsewhere: the re-log-in fails and lands on the filled form
		user("zhangsan").addProperty("Password", "new12345");
		MyApplication.myUser = null;
		launch();
		m = awaitNext(MainActivity.class);
		// The failed automatic login closes the main screen and reopens login with the remembered
		// password still filled in.
		l = awaitNext(LoginActivity.class);
		assertTrue(m.isFinishing());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("abc12345", text(l, R.id.pwdLogin));
	}

	@Test
	public void job4_registerAndGuest() {
		tap(launch(), R.id.register_bt);
		RegisterActivity r = awaitNext(RegisterActivity.class);
		type(r, R.id.username_text, "13900000009");
		type(r, R.id.password_text, "abc12345");
		type(r, R.id.Repassword_text, "abc12345");
		tap(r, R.id.checkButton);
		waitToast("等待验证码！");
		// The stub keeps each SMS it sends; stripping the non-digits leaves the code.
		String code = server.sms.get("13900000009").replaceAll("\\D", "");
		// Picks a wrong code that is sure to differ from the real one.
		type(r, R.id.checking_text, code.equals("0000") ? "1111" : "0000");
		tap(r, R.id.register_bt);
		waitToast("验证码错误！");
		type(r, R.id.checking_text, code);
		tap(r, R.id.register_bt);
		MainActivity m = awaitNext(MainActivity.class);
		assertNotNull(user("13900000009"));
		// the guest: no tab crashes, the course and download tabs are refused
		grantStorage();
		int[] tabs = {R.id.main_news, R.id.main_course, R.id.main_downLoad, R.id.main_personal, R.id.main_home};
		for (int t : tabs) {
			tap(m, t);
			assertNotNull(shown(m));
			// Course and download taps leave the home tab showing.
			if (t == R.id.main_course || t == R.id.main_downLoad) assertTrue(shown(m) instanceof HomeFragment);
		}
		r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(r, R.id.username_text, "13900000009");
		type(r, R.id.password_text, "abc12345");
		type(r, R.id.Repassword_text, "abc12345");
		tap(r, R.id.checkButton);
		// A phone number already on the server is refused when a code is asked for.
		waitToast("该手机号已经注册过！");
		assertNotNull(login("13900000009", "abc12345"));
	}

	@Test
	public void job5_privacyPolicy() {
		// The first clickable span of the agreement text is called directly, as a tap on it would.
		TextView tv = launch().findViewById(R.id.userPrivacyTv);
		((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class)[0].onClick(tv);
		WebActivity w = awaitNext(WebActivity.class);
		assertEquals("隐私政策", text(w, R.id.titie));
		assertEquals("http://app.example:8080/update/monotouch/zhuhai/privacyPolicyApp.html",
				shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
		tapText(more(login("zhangsan", "abc12345")), "隐私政策");
		w = awaitNext(WebActivity.class);
		// From the More screen the same page loads from a different host than from the login
		// screen.
		assertEquals("http://book.example:8080/update/monotouch/zhuhai/privacyPolicyApp.html",
				shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void job6_tabs() {
		MainActivity m = login("zhangsan", "abc12345");
		assertTrue(shown(m) instanceof HomeFragment);
		tap(m, R.id.main_news);
		assertTrue(shown(m) instanceof NewsFragment);
		tap(m, R.id.main_course);
		assertTrue(shown(m) instanceof CourseFragment);
		tap(m, R.id.main_personal);
		assertTrue(shown(m) instanceof PersonalFragment);
		tap(m, R.id.main_downLoad);
		// Without storage permission the download tab is refused and the previous tab stays.
		waitToast("你已拒绝文件管理权限，无法使用课程下载功能，如需开启，请前往手机设置界面打开文件管理权限");
		assertTrue(shown(m) instanceof PersonalFragment);
		grantStorage();
		tap(m, R.id.main_downLoad);
		assertTrue(shown(m) instanceof DownLoadFragment);
		tap(m, R.id.main_home);
		assertTrue(shown(m) instanceof HomeFragment);
	}

	@Test
	public void job7_forcedPasswordChange() {
		login("lisi", "123456");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// Back does not dismiss the forced-change dialog; only its confirm button closes it.
		d.onBackPressed();
		assertTrue(d.isShowing());
		d.findViewById(R.id.btn_confirm).performClick();
		assertFalse(d.isShowing());
		assertNotNull(awaitNext(SetPwdAcitivity.class));
	}

	static void setPwd(SetPwdAcitivity s, String old, String pw, String again) {
		type(s, R.id.yksettingpasswordPW_old, old);
		type(s, R.id.yksettingpasswordPW, pw);
		type(s, R.id.yksettingpasswordPWAgain, again);
		tap(s, R.id.yksettingpasswordBT);
	}

	@Test
	public void job8_changePassword() {
		MainActivity m = login("zhangsan", "abc12345");
		tap(m, R.id.main_personal);
		tapText(m, "修改密码");
		SetPwdAcitivity s = awaitNext(SetPwdAcitivity.class);
		// Each wrong case is refused with its own toast: a wrong old password, an unchanged
		// password, a mismatched confirmation, then a password without digits.
		setPwd(s, "abc1234x", "abc99999", "abc99999");
		waitToast("请正确填写原密码");
		setPwd(s, "abc12345", "abc12345", "abc12345");
		waitToast("新密码不能与旧密码相同");
		setPwd(s, "abc12345", "abc99999", "abc99998");
		waitToast("确认密码输入不一致");
		setPwd(s, "abc12345", "abcdefgh", "abcdefgh");
		waitToast("密码至少8位，且须同时包含字母和数字");
		setPwd(s, "abc12345", "abc99999", "abc99999");
		waitToast("修改成功");
		assertTrue(s.isFinishing());
		assertEquals("abc99999", user("zhangsan").get("Password").getAsString());
		assertEquals("abc99999", prefs().getString("password", null)); // the key UserPreferences reads
		MyApplication.myUser = null;
		// The old password no longer works once the change has reached the server.
		typeLogin(launch(), "zhangsan", "abc12345");
		waitToast("密码错误");
	}

	@Test
	public void job9_exit() {
		MainActivity m = login("zhangsan", "abc12345");
		assertTrue(user("zhangsan").has("Mac"));
		boolean[] cancelled = {false};
		// A pending download placeholder; exiting must cancel it.
		MyApplication.downloadInfoMap.put("course", new org.xutils.common.Callback.Cancelable() {
			public void cancel() { cancelled[0] = true; }
			public boolean isCancelled() { return cancelled[0]; }
		});
		back(m);
		alert("您确定退出吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(m::isFinishing);
		assertTrue(cancelled[0]);
		// Exit also clears the server's MAC for the account in the background, so the test polls
		// for it.
		waitFor(() -> !user("zhangsan").has("Mac"));
	}

	@Test
	public void job10_logout() {
		MainActivity m = login("zhangsan", "abc12345");
		MoreSetActivity more = more(m);
		tap(more, R.id.exit);
		alert("是否退出?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LoginActivity l = awaitNext(LoginActivity.class);
		assertTrue(m.isFinishing() && more.isFinishing());
		assertNull(MyApplication.myUser);
		// Logout empties the whole preferences file, so the reopened form shows no username.
		assertTrue(prefs().getAll().isEmpty());
		assertEquals("", text(l, R.id.usernameLogin));
		waitFor(() -> !user("zhangsan").has("Mac"));
	}

	@Test
	public void job11_aboutUs() {
		tap(more(login("zhangsan", "abc12345")), R.id.MoreSetAboutUs);
		// The contact text is checked only for containing the hotline word.
		assertTrue(String.valueOf(shadowOf(alert("联系我们")).getMessage()).contains("热线"));
	}

	/**
	 * Path of the update descriptor the stub serves; tests replace its content to steer the check.
	 */
	static final String INI = "/update/zhuhai/androidupdate_new.ini";

	/**
	 * Builds the update JSON: Alert "1" makes it a maintenance notice that shows Msg,
	 * IsOnlineUpdate chooses between in-app download and the browser, and Version is compared with
	 * the installed one.
	 */
	static String ini(String alert, String online, String version) {
		return "{\"Alert\":\"" + alert + "\",\"Msg\":\"系统维护中\",\"Results\":{\"IsOnlineUpdate\":\"" + online
				+ "\",\"Version\":\"" + version + "\",\"DownUrl\":\"http://update.example:8080/update/zhuhai/zhuhai.apk\","
				+ "\"ReleaseNotes\":\"修复若干问题\"}}";
	}

	@Test
	public void job12_updateCheck() throws Exception {
		MainActivity m = login("zhangsan", "abc12345");
		MoreSetActivity more = more(m);
		// Opening More starts a version check on its own thread; waiting for that thread to end
		// keeps a late tip from confusing the asserts.
		awaitThreadsOf(CheckVersion.class);
		assertFalse(ShadowDialog.getLatestDialog() instanceof TipDialog); // same version: nothing at the start
		server.files.put(INI, ini("0", "true", "1.1"));
		tap(more, R.id.MoreSetUP);
		TipDialog t = tip("修复若干问题");
		assertEquals("有新版本啦", text(t, R.id.tip_title));
		// The update action sits on the tip's no button.
		assertEquals("更新", text(t, R.id.tip_no));
		grantStorage();
		t.findViewById(R.id.tip_no).performClick();
		t = tip("下载完成，请安装");
		// The progress text reads 100%, and the saved file has the stub file's exact size.
		assertEquals("版本更新中,进度100%", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.upLoad_message)).getText().toString());
		assertEquals(new java.io.File(AppConstants.APK_SAVE_PATH).length(),
				new java.io.File("stubs/server/data/files/update/zhuhai/zhuhai.apk").length());
		t.findViewById(R.id.tip_yes).performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The installer gets a content URI from the app's file provider, not a file path.
		assertEquals("content://com.calnevio.fileProvider" + AppConstants.APK_SAVE_PATH, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// no in-app update: the browser
		server.files.put(INI, ini("0", "false", "1.1"));
		tap(more, R.id.MoreSetUP);
		tip("修复若干问题").findViewById(R.id.tip_no).performClick();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://update.example:8080/update/zhuhai/zhuhai.apk", view.getDataString());
		// the parts are numbers: 1.10 is newer than an installed 1.9
		shadowOf(m.getPackageManager()).getInternalMutablePackageInfo(m.getPackageName()).versionName = "1.9";
		server.files.put(INI, ini("0", "false", "1.10"));
		tap(more, R.id.MoreSetUP);
		assertEquals("有新版本啦", text(tip("修复若干问题"), R.id.tip_title));
	}

	@Test
	public void job12_maintenance() {
		// Alert "1" turns the update check at login into a maintenance stop.
		server.files.put(INI, ini("1", "true", "1.0"));
		MainActivity m = login("zhangsan", "abc12345");
		TipDialog t = tip("系统维护中");
		assertEquals("确定并退出", text(t, R.id.tip_yes));
		t.findViewById(R.id.tip_yes).performClick();
		assertTrue(m.isFinishing());
		// Confirming finishes the screen and kills the app's process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void job13_errorReport() {
		// A username with a space makes the login request fail; the app shows an error toast and
		// posts an error report.
		typeLogin(launch(), "zhang san", "abc12345");
		waitToast("网络请求错误");
		waitFor(() -> server.data("users").getAsJsonObject().getAsJsonArray("errors").size() == 1);
		// The report names the failing call and the status code.
		assertEquals("ValidateUser: 状态码：200,错误内容：null",
				server.data("users").getAsJsonObject().getAsJsonArray("errors").get(0).getAsString());
	}

	@Test
	public void passwordRule() {
		// isCurrentPasswordOk needs at least 8 characters with both letters and digits, so all
		// digits fail and so do 7 characters.
		assertFalse(PasswordVerifyUtil.isCurrentPasswordOk("12345678"));
		assertFalse(PasswordVerifyUtil.isCurrentPasswordOk("abc1234"));
		assertTrue(PasswordVerifyUtil.isCurrentPasswordOk("abc12345"));
		assertNull(ShadowToast.getTextOfLatestToast()); // silent
		assertFalse(PasswordVerifyUtil.isPasswordOk("12345678"));
		// isPasswordOk shows the rule as a toast when it fails.
		waitToast("密码至少8位，且须同时包含字母和数字");
	}

	@Test
	public void networkStatus() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		int[] types = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI};
		for (int i = 0; i < 2; i++) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					types[i], 0, true, NetworkInfo.State.CONNECTED));
			// Mobile maps to 1 and wifi to 2.
			assertEquals(i + 1, NetworkStatus.getNetWorkStatus(RuntimeEnvironment.getApplication()));
		}
		shadowOf(cm).setActiveNetworkInfo(null);
		// No active network gives -1.
		assertEquals(-1, NetworkStatus.getNetWorkStatus(RuntimeEnvironment.getApplication()));
	}
}
