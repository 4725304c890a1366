/*
 * Runs the sign-in screen. It restores the last user from preferences into the fields and requires
 * both fields to be filled and the agreement toggle to be on. It then hands the credentials to
 * LoginPresenter and waits for the LogincallBack results. A successful result opens MainActivity
 * or, when num is 6, first asks whether to kick the other session and reports the new login status
 * on a worker thread. Worker threads send error reports and use Handlers created on the UI thread
 * to post failure toasts back to it.
 */
package com.calnevio.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.UserInfo;
import com.calnevio.http.SetErrorInfo;
import com.calnevio.http.UpdateLoginStatus;
import com.calnevio.interf.CallBack.LogincallBack;
import com.calnevio.presenter.LoginPresenter;
import com.calnevio.sharedPreferences.UserPreferences;
import com.calnevio.utils.DeviceIdUtils;
import com.calnevio.utils.ToastUtil;
import com.calnevio.widget.MyClickSpan;

/**
 * @Description: 登录界面，实现登录接口
 */
public class LoginActivity extends BaseActivity implements LogincallBack {
	private EditText userName = null;
	private EditText pwd = null;
	private Button loginButton = null;
	private Button RegisterButton = null;
	private String userid;
	private String password;
	private LoginPresenter loginPresenter = null;
	/**
	 * Mirrors the stored remember-password choice. getIsPWSave sets it at start and its toggle
	 * flips it, and cancelLogin reads it to decide whether to clear the stored password.
	 */
	private boolean pwdSave = false;
	private boolean Agree = false;  // true - 用户隐私协议接受  false - 用户隐私协议不接受
	private ImageView rememberpw_iv, agree_iv;
	private ProgressDialog progressDialog;
	private ImageView icon_back;
	private UserPreferences userPreferences;
	private TextView userPrivacyTv;
	private AlertDialog dialog = null;
	private AlertDialog.Builder builder_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The activity is passed as both context and callback, so login results return through
		// onSucLogin, onErrorLogin and onSetErrorInfo.
		loginPresenter = new LoginPresenter(this, this);
		userPreferences = new UserPreferences();
		// Must run before initdata, because initdata's listeners and initOldMessage use the views
		// looked up here.
		initview();
		initdata();
		// 桌面图标启动且已记住密码：进入主界面，由主界面自动登录
		if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && pwdSave
				&& !TextUtils.isEmpty(MyApplication.myUser.getPassword())) {
			startActivity(new Intent(this, MainActivity.class).putExtra("IS_AUTO_LOGIN", true));
			finish();
		}
	}

	private void initview() {
		TextView tv_title = findViewById(R.id.titie);
		tv_title.setText("登录");
		userPrivacyTv = findViewById(R.id.userPrivacyTv);
		loginButton = (Button) findViewById(R.id.login_bt);
		RegisterButton = (Button) findViewById(R.id.register_bt);
		rememberpw_iv = (ImageView) findViewById(R.id.rememberpw_iv);
		agree_iv = (ImageView) findViewById(R.id.agree_iv);
		userName = (EditText) findViewById(R.id.usernameLogin);
		pwd = (EditText) findViewById(R.id.pwdLogin);
		userPrivacyTv = (TextView) findViewById(R.id.userPrivacyTv);
		// Marks the tail of the agreement text as clickable. The movement method set next is what
		// lets that span receive taps.
		userPrivacyTv.setText(richText(getResources().getString(R.string.user_privacy_agreement)));
		userPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());

		userName.setFocusable(true);
		userName.setFocusableInTouchMode(true);
		userName.setCursorVisible(true);
		userName.requestFocus();  // 打开登录界面是，进行默认选中为账号输入框
		pwd.setFocusable(true);
		pwd.setFocusableInTouchMode(true);
		pwd.setCursorVisible(true);
		pwd.requestFocus();  // 默认选中为密码输入框
	}

	/**
	 * 富文本显示
	 */
	private SpannableString richText(String str) {
		// Both spans run from index 7 to the end, so the string needs at least 7 characters or
		// setSpan throws. For example, a 12-character string gets indices 7 to 11 blue and
		// clickable.
		SpannableString spannableString = new SpannableString(str);
		//设置点击
		spannableString.setSpan(new MyClickSpan(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens WebActivity with the policy page address and a page title as extras.
				startActivity(new Intent(LoginActivity.this, WebActivity.class)
						.putExtra("URL", "http://app.example:8080/update/monotouch/zhuhai/privacyPolicyApp.html")
						.putExtra("Title", "隐私政策")
				);
			}
		}), 7, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		//设置颜色
		spannableString.setSpan(new ForegroundColorSpan(Color.BLUE),
				7, str.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	private void initdata() {

		// Fills the fields from storage before any listener is attached.
		initOldMessage();
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 登录操作
				userid = userName.getText().toString();
				password = pwd.getText().toString();

				// Emptiness is checked before agreement, so an empty field is reported even when
				// the toggle is off. Input is not trimmed, so a space-only value passes.
				if (userid.equals("") || password.equals("")) {

					Toast.makeText(LoginActivity.this, "用户名或者密码不能为空！",
							Toast.LENGTH_LONG).show();

				} else {
					if (!Agree) {
						Toast.makeText(LoginActivity.this, "请您阅读并同意以下协议", Toast.LENGTH_LONG).show();
					} else {
						// The request starts before the cancelable progress dialog appears. Every
						// callback dismisses the dialog only if it exists.
						loginPresenter.login(userid, password);
						progressDialog = ProgressDialog.show(LoginActivity.this,
								"", "正在登录,请稍候...", true, true);
					}
				}

			}
		});

		rememberpw_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pwdSave) {
					rememberpw_iv.setImageResource(R.drawable.icon_pwd_switchclose);
					pwdSave = false;
					// The choice is stored as the string "1" or "0", and getIsPWSave treats only
					// "1" as on.
					userPreferences.setIsPWSave(LoginActivity.this, "0");

				} else {
					rememberpw_iv
							.setImageResource(R.drawable.icon_pwd_switchopen);
					pwdSave = true;
					userPreferences.setIsPWSave(LoginActivity.this, "1");
				}
			}

		});

		agree_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Agreement is held only in memory, so it starts off every time this activity is
				// created.
				if (Agree) {
					agree_iv.setImageResource(R.drawable.icon_pwd_switchclose);
					Agree = false;
				} else {
					agree_iv
							.setImageResource(R.drawable.icon_pwd_switchopen);
					Agree = true;
				}
			}

		});
//如果没有账号，请注册
		RegisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}

		});

	}
	//显示上一次登录过的用户名；当是否记住密码为1的时候，同时显示密码，并显示记住密码为勾选状态
	public void initOldMessage() {
		// Loads the stored user before the null check below reads MyApplication.myUser.
		userPreferences.getUser(this);
			getIsPWSave();
			if (MyApplication.myUser != null) {
				if (pwdSave) {
					// The password is restored only when remember is on, while the account name is
					// restored whenever a user exists.
					pwd.setText(MyApplication.myUser.getPassword());
				}
				userName.setText(MyApplication.myUser.getUserID());
			}
	}

	/**
	 * 当是否记住密码为1的时候，设置图片为open，设置变量为true
	 */
	public void getIsPWSave() {
		if (MyApplication.myUser != null) {
			// This can only switch the flag on. Any other stored value leaves pwdSave at its false
			// default and the icon unchanged.
			if (MyApplication.myUser.getIsPWSave().equals("1")) {
				pwdSave = true;
				rememberpw_iv.setImageResource(R.drawable.icon_pwd_switchopen);
			}
		}
	}

	@Override
	public void onSucLogin(UserInfo userInfo, int num) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A num of 6 shows the kick prompt instead of navigating. It uses userid as captured at
		// the last login click.
		if (num == 6) {
			dialog(userid, userInfo);
		} else {
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onErrorLogin(String result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Toast toast = Toast.makeText(this, result, Toast.LENGTH_LONG);
		toast.show();

	}

	@Override
	public void onSetErrorInfo(String error, int state, String errorMethod) {
		// For state 200 the report includes the error text, and for any other state only the code.
		if (state == 200) {
			new SetErrorThread("状态码：" + state + ",错误内容：" + error, errorMethod).start();
		} else {
			new SetErrorThread("状态码：" + state, errorMethod).start();
		}
	}

	class SetErrorThread extends Thread {
		private String error;
		private String errorMethod;
		/**
		 * Created when the thread object is constructed on the UI thread, so toasts posted through
		 * it run on the main thread, not on this worker.
		 */
		private Handler handler = new Handler();

		public SetErrorThread(String error, String errorMethod) {
			this.error = error;
			this.errorMethod = errorMethod;
		}

		@Override
		public void run() {
			// connect runs the network call on this worker thread, and only the result "1" counts
			// as success.
			String result = new SetErrorInfo(error, errorMethod).connect();
			if (result.equals("1")) {
				Log.e("SetErrorThread", "错误上报成功");
			} else {
				handler.post(new Runnable() {


					@Override
					public void run() {
						ToastUtil.showToast("登录错误日志上传失败");
					}
				});
			}
			super.run();
		}
	}

	public void cancelLogin() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// When remember is off, the stored password is cleared before the screen closes.
		if (!pwdSave) {
			userPreferences.notSavePwd(LoginActivity.this);
		}
		finish();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns false. Menu returns true, which consumes the key
		// so nothing else happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	protected void dialog(final String userId, UserInfo info) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

		builder.setTitle("账号在别的地方登录，是否踢出?");
		// Kicking opens MainActivity and finishes this screen, then starts a thread that reports
		// the login status with the device MAC.
		builder.setPositiveButton("踢出",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						LoginActivity.this.startActivity(intent);
						LoginActivity.this.finish();
						new updateLoginThread(userId, info).start();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create();
		// Showing a dialog on a destroyed activity would throw. isDestroyed needs API 17, hence
		// the TargetApi annotation.
		if(!this.isDestroyed()){
			builder.show();
		}

	}


	class updateLoginThread extends Thread {
		public updateLoginThread(String userId, UserInfo info) {
			this.userId = userId;
			this.info = info;
		}

		String userId;
		UserInfo info;
		private Handler handler = new Handler();

		@Override
		public void run() {
			// Success marks the shared user as logged in from this worker thread, and failure
			// posts a toast through the handler.
			String result = new UpdateLoginStatus(userId, "1", DeviceIdUtils.getAdresseMAC()).connect();
			if (result.equals("1")) {
				MyApplication.myUser.setIsLogin(true);
			} else {
				handler.post(new Runnable() {

					@Override
					public void run() {
						ToastUtil.showToast("踢出失败");
					}
				});
			}
			super.run();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the activity when no callback
		// arrived before destruction.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
