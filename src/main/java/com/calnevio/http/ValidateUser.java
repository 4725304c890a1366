package com.calnevio.http;

import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.calnevio.interf.CallBack;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class ValidateUser extends HttpAppInterface {
    CallBack.SetErrorCallBack ErrorCallBack;

    public void setErrorCallBack(CallBack.SetErrorCallBack errorCallBack) {
        ErrorCallBack = errorCallBack;
    }

    public ValidateUser(String UserId, String password, String mac) {
        super(null);
        url += "?method=ValidateUser&UserID=" + UserId + "&password=" + Uri.encode(password) + "&mac=" + mac;
    }

    @Override
    public String connect() {
        StringBuilder s = new StringBuilder();
        try {
            HttpGet httpGet;
            httpGet = new HttpGet(url);
            HttpResponse httpRes = lClient.execute(httpGet);
            saveStatusCode(httpRes.getStatusLine().getStatusCode(), url);
            if (HttpStatus.SC_OK == httpRes.getStatusLine().getStatusCode()) {
                InputStream is = httpRes.getEntity().getContent();// 获得相应内容
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = "";
                while ((line = in.readLine()) != null) {
                    s.append(line);
                }
                return s.toString();
            } else {
                if (ErrorCallBack != null) {
                    ErrorCallBack.setErrorInfoListener("", httpRes.getStatusLine().getStatusCode(), "ValidateUser");
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

}
