/*
 * Validates a user's login with a POST and returns the raw response text, or null. The user id and
 * MAC go in the query string appended to the inherited url, and the password goes in a UTF-8 form
 * body. On a status other than 200, the optional error callback is told the status code, tagged
 * "ValidateUser". setErrorCallBack must be called before connect() for that notification to
 * happen.
 */
package com.calnevio.http;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.calnevio.interf.CallBack;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class ValidateUser extends HttpAppInterface {
    /**
     * Optional listener. When it is null, a failed status is silently ignored.
     */
    CallBack.SetErrorCallBack ErrorCallBack;

    public void setErrorCallBack(CallBack.SetErrorCallBack errorCallBack) {
        ErrorCallBack = errorCallBack;
    }

    public ValidateUser(String UserId, String password, String mac) {
        super(null);
        // UserId and mac are appended unencoded.
        url += "?method=ValidateUser&UserID=" + UserId + "&mac=" + mac;
        // 密码放在请求体里，不进地址
        lNameValuePairs.add(new BasicNameValuePair("password", password));
    }

    @Override
    public String connect() {
        StringBuilder s = new StringBuilder();
        try {
            HttpPost httpPost = new HttpPost(url);
            // Only lNameValuePairs, which holds just the password, forms the body.
            httpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));
            HttpResponse httpRes = lClient.execute(httpPost);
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
                // Only a response that arrives with a non-200 status reaches the callback.
                // Exceptions skip it.
                if (ErrorCallBack != null) {
                    ErrorCallBack.setErrorInfoListener("", httpRes.getStatusLine().getStatusCode(), "ValidateUser");
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and fall through to return null.
            ThrowableExtension.printStackTrace(e);
        }
        // Reached on a non-200 status or after an exception. Callers must treat null as failure.
        return null;
    }

}
