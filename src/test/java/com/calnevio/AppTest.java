package com.calnevio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calnevio.activity.LoginActivity;
import com.calnevio.activity.MainActivity;
import com.calnevio.application.MyApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the app's tests: the stub server on loopback behind the proxy setting, and the steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start();
		server.reset();
		MyApplication.myUser = null;
		MyApplication.Token = null;
		MyApplication.oList.clear();
		MyApplication.downloadInfoMap.clear();
		MyApplication.downMap.clear();
	}

	/** Runs the main looper while background threads work, until cond holds; fails after 60 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Waits until no thread of the class or of its inner classes runs, then runs what they posted. */
	public static void awaitThreadsOf(Class<?> owner) {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(owner.getName())));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the app would open next, started for real; null when none. */
	public static <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) return null;
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the next started activity of that class and starts it. */
	public static <T extends Activity> T awaitNext(Class<T> cls) {
		Object[] got = new Object[1];
		waitFor(() -> (got[0] = next(cls)) != null);
		return cls.cast(got[0]);
	}

	/** The launcher's screen, started from the launcher intent. */
	public static LoginActivity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), LoginActivity.class.getName());
		return Robolectric.buildActivity(LoginActivity.class, main).setup().get();
	}

	/** Types the account and password, ticks the agreement and taps 登录, as a user does. */
	public static void typeLogin(LoginActivity login, String user, String password) {
		((TextView) login.findViewById(R.id.usernameLogin)).setText(user);
		((TextView) login.findViewById(R.id.pwdLogin)).setText(password);
		login.findViewById(R.id.agree_iv).performClick();
		login.findViewById(R.id.login_bt).performClick();
	}

	/** Logs in from the launcher and returns the main screen. */
	public static MainActivity login(String user, String password) {
		typeLogin(launch(), user, password);
		return awaitNext(MainActivity.class);
	}

	/** Taps a view by id. */
	public static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue(v.performClick());
	}
}
