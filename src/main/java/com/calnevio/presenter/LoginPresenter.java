/*
 * Signs a user in away from the main thread and turns the server reply into LogincallBack calls.
 * login keeps the credentials and runs LoginTask with the user id, password and a device MAC
 * value. The task runs ValidateUser.connect() in the background, then passes the raw reply to
 * onLogin on the main thread. onLogin parses the reply as UserInfo and acts on its result code.
 * Result codes 1 and 6 save the credentials through UserPreferences before onSucLogin is called,
 * so the userid and password fields must still hold the values from the matching login call.
 */
package com.calnevio.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.UserInfo;
import com.calnevio.http.ValidateUser;
import com.calnevio.interf.CallBack;
import com.calnevio.sharedPreferences.UserPreferences;
import com.calnevio.utils.DeviceIdUtils;
import com.calnevio.utils.GsonFactory;

import java.lang.reflect.Type;

public class LoginPresenter {
    private CallBack.LogincallBack callBack;
    private Context context;
    private String userid;
    private String password;
    private UserPreferences userPreferences;

    /**
     * 登录逻辑
     */
    public LoginPresenter(CallBack.LogincallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
        userPreferences = new UserPreferences();

    }

    public void login(String userid, String password) {
        this.userid = userid;
        this.password = password;
        Log.e("getImei(context)", DeviceIdUtils.getAdresseMAC() + "");
        new LoginTask().execute(userid, password, DeviceIdUtils.getAdresseMAC());
    }

    private class LoginTask extends AsyncTask<String, Void, String> {
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask runs these in that order,
         * so the reply is visible here.
         */
        String info;

        @Override
        protected String doInBackground(String... params) {
            ValidateUser user = new ValidateUser(params[0], params[1], params[2]);
            user.setErrorCallBack(new CallBack.SetErrorCallBack() {
                @Override
                public void setErrorInfoListener(String infoBody, int operCode, String interphase) {
                    // A report raised during connect() comes on this background thread, so it is
                    // posted to the main thread, where callBack's screens expect it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSetErrorInfo(infoBody,operCode,interphase);
                        }
                    });
                }
            });
            info = user.connect();
            // The result travels in the info field instead, so the argument to onPostExecute is
            // always null.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            onLogin(info);
        }
    }

    /**
     * Parses the reply and reports exactly one outcome to callBack. Null or unreadable text ends
     * on the error path.
     */
    public void onLogin(String data) {
        UserInfo userInfo = null;
        try {
            Gson gson = GsonFactory.getGsonInstance();
            Type objectType = new TypeToken<UserInfo>() {
            }.getType();
            // If connect() returned null, data.toString() throws here, the catch swallows it, and
            // userInfo stays null.
            userInfo = gson.fromJson(data.toString(), objectType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userInfo == null) {
            callBack.onErrorLogin("网络请求错误");
            callBack.onSetErrorInfo(data,200,"ValidateUser");
            return ;
        }
        switch (userInfo.getResult()) {
            case 1://登录成功
                // Saving happens before onSucLogin, so a screen reacting to success can already
                // read the stored user.
                userPreferences.setUserPreferences(context, userInfo, userid, password);
                callBack.onSucLogin(userInfo,1);
                break;
            case 2://密码错误
                callBack.onErrorLogin("密码错误");
                break;
            case 3://帐号停用
                callBack.onErrorLogin("账号停用");
                break;
            case 4://帐号不存在
                callBack.onErrorLogin("账号不存在");
                break;
            case 5://服务未开通
                callBack.onErrorLogin("服务未开通");
                break;
            // Saves and reports success just like code 1, but with loginMode 6.
            case 6:
                userPreferences.setUserPreferences(context, userInfo, userid, password);
                callBack.onSucLogin(userInfo,6);
                break;
            // Any other code, such as 0 or 7, is reported as a connection failure.
            default:
                callBack.onErrorLogin("网络连接失败");
                break;
        }
    }
}
