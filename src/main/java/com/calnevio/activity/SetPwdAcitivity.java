/*
 * Lets the logged-in user change their password. The button handler checks the form against the
 * cached user, then MyAsyncTask posts the form to the server off the UI thread. On a success
 * reply, onPostExecute writes the new password into both the in-memory user and the UserInfo
 * preferences and closes the screen. newPW carries the new password from the click handler to
 * onPostExecute.
 */
package com.calnevio.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.utils.PasswordVerifyUtil;
import com.calnevio.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 描述： 密码修改的界面
 */
public class SetPwdAcitivity extends BaseActivity {
	private EditText etUID, etPW, etPWAgain,etOldPw;
	private Button btn;
	private Handler handler;
	private ImageView icon_back;
	private String newPW;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd_acitivity);
		initview();
	}

	private void initview() {
		((TextView) findViewById(R.id.titie)).setText("设置密码");
		//返回按钮
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		//修改密码界面
		handler = new Handler();
		etUID = (EditText) findViewById(R.id.yksettingpasswordUserID);
		// MyApplication.myUser must already be set when this screen opens, since its ID is read
		// here. The field is then locked, so the request always uses that ID.
		etUID.setText(MyApplication.myUser.getUserID());
		etUID.setClickable(false);
		etUID.setFocusable(false);
		etPW = (EditText) findViewById(R.id.yksettingpasswordPW);
		etPWAgain = (EditText) findViewById(R.id.yksettingpasswordPWAgain);
		etOldPw= (EditText) findViewById(R.id.yksettingpasswordPW_old);
		btn = (Button) findViewById(R.id.yksettingpasswordBT);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(MyApplication.myUser == null ){
					ToastUtil.showToast("获取用户信息失败");
					return;
				}
				if (etUID.getText() != null
						&& !etUID.getText().toString().equals("")
						&& etPW.getText() != null
						&& !etPW.getText().toString().equals("")
						&& etPWAgain.getText() != null
						&& !etPWAgain.getText().toString().equals("")) {
					// The checks run in order, each with its own toast: the old password must
					// match the cached one, the new one must differ from it, and the confirmation
					// must equal the new one. The server is contacted only after all of them pass.
					if(etOldPw.getText() == null || etOldPw.getText().equals("") || !etOldPw.getText().toString().equals(MyApplication.myUser.getPassword())){
						Toast.makeText(SetPwdAcitivity.this, "请正确填写原密码", Toast.LENGTH_LONG).show();
					}else if(etOldPw.getText().toString().equals(etPW.getText().toString())){
						Toast.makeText(SetPwdAcitivity.this, "新密码不能与旧密码相同", Toast.LENGTH_LONG).show();
					}else if(!etPWAgain.getText().toString().equals(etPW.getText().toString())){
						Toast.makeText(SetPwdAcitivity.this, "确认密码输入不一致", Toast.LENGTH_LONG).show();
					}else{
						newPW = etPW.getText().toString();
						// When PasswordVerifyUtil rejects the new password, the handler returns
						// without showing a toast of its own here.
						if(PasswordVerifyUtil.isPasswordOk(newPW)){
							// 参数需编码，避免特殊字符破坏表单；密码放在请求体里，不进地址
							String url = "http://www.portal.example//ipad/default.aspx?method=SetUserPassword";
							// Each value is percent-encoded, so a password such as a&b=c is sent
							// as a%26b%3Dc and cannot be read as extra form fields.
							String body = "UserID="+ Uri.encode(etUID.getText().toString()) + "&oldpwd=" + Uri.encode(etOldPw.getText().toString()) + "&newpwd=" + Uri.encode(etPW.getText().toString());
							MyAsyncTask task = new MyAsyncTask();
							// params[0] is the address and params[1] is the form body, in that
							// order, as doInBackground reads them.
							task.execute(url, body);//异步
						} else {
							return;
						}

					}
				} else {
					Toast.makeText(SetPwdAcitivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	//异步更新，修改密码
	class MyAsyncTask extends AsyncTask<String,Void,Integer>{
		@Override
		protected Integer doInBackground(String... params) {
		try {
			URL url = new URL(params[0]);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Only connecting is limited, to 10 seconds; no read timeout is set.
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			connection.connect();
			// The body is written after connect. setDoOutput(true) above is what allows
			// getOutputStream on this POST.
			connection.getOutputStream().write(params[1].getBytes("UTF-8"));

			int responseCode = connection.getResponseCode();
			if(responseCode == 200){
				InputStream inputStream = connection.getInputStream();

				InputStreamReader isr = new InputStreamReader(inputStream);

				BufferedReader br = new BufferedReader(isr,16*1024);

				StringBuilder stringBuilder = new StringBuilder();

				String s = null;

				try {
					// readLine drops line breaks, so a reply split over several lines is joined
					// before the exact comparison below.
					while((s=br.readLine())!=null){
						stringBuilder.append(s);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				//拿到拼接好的
				String result = stringBuilder.toString();
				// Only a body that is exactly {"Result":1} counts as success and returns 1. Any
				// other 200 reply returns 0, so a reply with extra spaces reads as failure.
				if(result.equals("{\"Result\":1}")||stringBuilder.equals("{\"Result\":1}")){
					return 1;
				}else{
					return 0;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
			// Reached for non-200 codes and after exceptions; null makes onPostExecute show
			// nothing.
			return null;
		}

		@Override
		protected void onPostExecute(Integer code) {
			if(code!=null){
				if(code==1){
					//修改密码
					//刷新用户对象密码
					MyApplication.myUser.setPassword(newPW);
					//刷新sp内的密码
					SharedPreferences sp = SetPwdAcitivity.this.getSharedPreferences("UserInfo", 0);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("password",newPW);
					// apply writes the preference in the background, so finish does not wait on
					// disk.
					edit.apply();
					Toast.makeText(SetPwdAcitivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					finish();//更新数据后关闭该Activity
				}else if(code==0){
					Toast.makeText(SetPwdAcitivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

}
