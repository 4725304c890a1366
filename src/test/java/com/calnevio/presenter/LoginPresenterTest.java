/*
 * Tests log-in through LoginPresenter against the stub server, with a callback that writes the
 * login mode or the error text into answer and records the thread of each onSetErrorInfo call.
 * logIn clears answer and waits until a callback fills it, so each test reads exactly one result.
 * A login mode of 1 means success, and 6 means the account is held by another device.
 */
package com.calnevio.presenter;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.calnevio.AppTest;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.UserInfo;
import com.calnevio.http.UpdateLoginStatus;
import com.calnevio.interf.CallBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Log-in through LoginPresenter, ValidateUser and the stub server. */
public class LoginPresenterTest extends AppTest {
	private final StringBuilder answer = new StringBuilder();
	private final List<Thread> reportedOn = new ArrayList<>();

	private void logIn(String user, String password) {
		// Clearing first keeps a result from an earlier login from satisfying the wait below.
		answer.setLength(0);
		new LoginPresenter(new CallBack.LogincallBack() {
			public void onSucLogin(UserInfo data, int loginMode) { answer.append(loginMode); }
			public void onErrorLogin(String err) { answer.append(err); }
			public void onSetErrorInfo(String infoBody, int operCode, String interphase) { reportedOn.add(Thread.currentThread()); }
		}, RuntimeEnvironment.getApplication()).login(user, password);
		// The presenter answers asynchronously, so the test blocks here until one of the callbacks
		// fires.
		waitFor(() -> answer.length() > 0);
	}

	@Test
	public void seededUserLogsIn() {
		logIn("zhangsan", "abc12345");
		assertEquals("1", answer.toString());
		assertEquals("zhangsan", MyApplication.myUser.getUserID());
		assertEquals("张三", MyApplication.myUser.getUsername());
	}

	@Test
	public void wrongPassword() {
		logIn("zhangsan", "wrong999");
		assertEquals("密码错误", answer.toString());
	}

	@Test
	public void aServerErrorIsReportedOnTheMainThread() {
		// Replacing the validateuser handler makes every request fail, which the presenter turns
		// into 网络请求错误.
		server.portal.put("validateuser", r -> { throw new IllegalStateException("server down"); });
		logIn("zhangsan", "abc12345");
		assertEquals("网络请求错误", answer.toString());
		Thread main = Looper.getMainLooper().getThread();
		// Both error reports must come back on the main looper's thread, and there are exactly two
		// of them.
		assertEquals(Arrays.asList(main, main), reportedOn);
	}

	@Test
	public void passwordWithSpaceAmpersandAndPlus() {
		server.user("zhangsan").addProperty("Password", "abc 1&2+3");
		logIn("zhangsan", "abc 1&2+3");
		assertEquals("1", answer.toString());
	}

	@Test
	public void heldByAnotherDevice() throws Exception {
		String[] claimed = new String[1];
		// The claim runs on a separate thread and is joined before it is checked; result 1 means
		// zhangsan is now held by that MAC address.
		Thread other = new Thread(() -> claimed[0] = new UpdateLoginStatus("zhangsan", "1", "02:00:00:00:00:01").connect());
		other.start();
		other.join();
		assertEquals("1", claimed[0]);
		logIn("zhangsan", "abc12345");
		assertEquals("6", answer.toString());
	}
}
