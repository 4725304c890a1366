/*
 * Registers an account by phone number in two steps through the same background request. The first
 * button checks the phone number and passwords, then sends them with an empty code, which allows
 * the second button to act. The second button sends the saved number and password together with
 * the entered 4-digit code. Each request runs on a CheckThread, and its result comes back as a
 * message to mHandler on the main thread. There, the result code and whether a code was sent
 * decide between a toast and moving on to MainActivity.
 */
package com.calnevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevio.R;
import com.calnevio.http.GetCreateAccount;
import com.calnevio.sharedPreferences.UserPreferences;
import com.calnevio.utils.NetworkStatus;
import com.calnevio.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {
	private EditText username_et,password_et,repassword_et,checkText_et;//输入框
	private String username,pwd,confirm_pwd,check;
	private Button checkButton,registerButton;//获取验证码按钮，注册按钮
	/**
	 * Set as soon as the first step's request is started, not when it succeeds. Until then the
	 * register button does nothing.
	 */
	private boolean codeRequested = false;
	private UserPreferences userPreferences;
	//接受信息
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) { 
				Bundle bundle = msg.getData();
				String result = bundle.getString("result");
				String smgCode = bundle.getString("smgcode");
				// Result codes: "1" success, "2" number already registered, "0" failure, "3" wrong
				// code; any other value is ignored. With "1", an empty smgcode means the first
				// step, while a non-empty one means final registration, which opens MainActivity
				// and closes this screen.
				if (result.equals("1")) {
					if (smgCode.equals("")) {//注册成功，进入下一步验证码获取
						Toast.makeText(RegisterActivity.this, "等待验证码！", Toast.LENGTH_SHORT).show();
					} else {
						Intent i = new Intent();
						i.setClass(RegisterActivity.this, MainActivity.class);
						startActivity(i);
						finish();
					}
				} else if (result.equals("2")) {
					Toast.makeText(RegisterActivity.this, "该手机号已经注册过！", Toast.LENGTH_SHORT).show();
				} else if (result.equals("0")) {
					Toast.makeText(RegisterActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
				} else if (result.equals("3")) {
					Toast.makeText(RegisterActivity.this, "验证码错误！", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		TextView title=(TextView)findViewById(R.id.titie);
		title.setText("注册");
		username_et=(EditText)findViewById(R.id.username_text);
		password_et=(EditText)findViewById(R.id.password_text);
		repassword_et=(EditText)findViewById(R.id.Repassword_text);
		checkText_et=(EditText)findViewById(R.id.checking_text);
		checkButton=(Button)findViewById(R.id.checkButton);
		registerButton=(Button)findViewById(R.id.register_bt);
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These fields keep this click's values. The register button reuses username and
				// pwd from here, so later edits to those boxes are not sent.
				username = username_et.getText().toString().trim();
				pwd = password_et.getText().toString().trim();
				confirm_pwd = repassword_et.getText().toString().trim();
				check = checkText_et.getText().toString().trim();
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
					ToastUtil.showToast("账号或密码不能为空");
				} else {
					if (!checkPhone(username)) {
						ToastUtil.showToast("请输入正确的手机号");
					} else {
						if (!pwd.equals(confirm_pwd)) {
							ToastUtil.showToast("两次输入的密码不一致，请重新输入！");
						} else {
							// Any character from U+4E00 to U+9FA5 rejects the password. For
							// example, "ab中文" counts 2.
							if(countChinese(pwd)>0){
								ToastUtil.showToast("密码不能使用汉字");
								return;
							}
							CheckThread mcheckthread = new CheckThread(username, pwd, "");
							mcheckthread.start();
							codeRequested = true;
						}
					}
				}
			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (codeRequested) {
					check = checkText_et.getText().toString().trim();
					if (TextUtils.isEmpty(check)) {
						ToastUtil.showToast("验证码不能为空");
					} else {
						if (checkCode(check)) {
							// Only a positive return counts as connected; the first step makes no
							// such check.
							if (NetworkStatus.getNetWorkStatus(RegisterActivity.this) > 0) {
								CheckThread mcheckthread = new CheckThread(username, pwd, check);
								mcheckthread.start();
							} else {
								ToastUtil.showToast("无网络服务");
							}
						}
						else
						{
							ToastUtil.showToast("请输入正确的注册码");
						}
					}
				}
			}
		});
	}
	class CheckThread extends Thread {
		private String MobileNo;
		private String PWD;
		private String SmgCode;

		public CheckThread(String mobNo, String pwd, String smgcode) {
			MobileNo = mobNo;
			PWD = pwd;
			SmgCode = smgcode;
		}
		@Override
		public void run() {
			// Blocking network call. SmgCode is copied into the message so the handler can tell
			// the two steps apart.
			String result = new GetCreateAccount(MobileNo, PWD, SmgCode).connect();
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			Bundle data = msg.getData();
			data.putString("result", result);
			data.putString("smgcode", SmgCode);
			mHandler.sendMessage(msg);
			super.run();
		}
	}
	private boolean checkPhone(String username) {
		// Anchored on both ends, this accepts exactly 11 digits starting with 1. A leading 2 or a
		// 12-digit string fails.
		String str = "^1[0-9]{10}$";
		Pattern pttn = Pattern.compile(str);
		Matcher matcher = pttn.matcher(username);
		return matcher.find();
	}
	private boolean checkCode(String check) {
		// matches() needs the whole input to be the four digits, so "0123" passes and "12345"
		// fails.
		String str = "[0-9]{4}";
		Pattern pttn = Pattern.compile(str);
		Matcher matcher = pttn.matcher(check);
		return matcher.matches();
	}
	
	//检查包含中文的个数
	private int countChinese(String str){
		int count=0;
		String ser="[\\u4e00-\\u9fa5]";
		Pattern pattern=Pattern.compile(ser);
		Matcher matcher=pattern.matcher(str);   
		while(matcher.find()){   
			// The pattern has no groups, so groupCount() is 0 and the loop adds exactly 1 per
			// matched character.
			for(int i=0;i<=matcher.groupCount();i++) {  
				count = count + 1;  
			} 
		}
		return count;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_registe, menu);
		return true;
	}
	
}
