package com.calnevio.presenter;

import static org.junit.Assert.assertEquals;

import com.calnevio.AppTest;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.UserInfo;
import com.calnevio.http.UpdateLoginStatus;
import com.calnevio.interf.CallBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Log-in through LoginPresenter, ValidateUser and the stub server. */
public class LoginPresenterTest extends AppTest {
	private final StringBuilder answer = new StringBuilder();

	private void logIn(String user, String password) {
		answer.setLength(0);
		new LoginPresenter(new CallBack.LogincallBack() {
			public void onSucLogin(UserInfo data, int loginMode) { answer.append(loginMode); }
			public void onErrorLogin(String err) { answer.append(err); }
			public void onSetErrorInfo(String infoBody, int operCode, String interphase) { }
		}, RuntimeEnvironment.getApplication()).login(user, password);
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
	public void heldByAnotherDevice() throws Exception {
		String[] claimed = new String[1];
		Thread other = new Thread(() -> claimed[0] = new UpdateLoginStatus("zhangsan", "1", "02:00:00:00:00:01").connect());
		other.start();
		other.join();
		assertEquals("1", claimed[0]);
		logIn("zhangsan", "abc12345");
		assertEquals("6", answer.toString());
	}
}
