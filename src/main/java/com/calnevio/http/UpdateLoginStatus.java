/*
 * Reports a user's login state and device MAC to the server with a bodiless POST and returns the
 * response text. The constructor appends method, userid, islogin and Mac to the inherited url.
 * connect() posts it and returns the body on 200, or "" otherwise.
 */
package com.calnevio.http;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;

public class UpdateLoginStatus extends HttpAppInterface {

    public UpdateLoginStatus(String userid, String islogin, String mac) {
        super(null);
        // The parameters go straight into the query string without encoding, so values containing
        // '&' or spaces are not escaped here.
        url += "?method=UpdateLoginStatus&userid=" + userid + "&islogin=" + islogin + "&Mac=" + mac;
        Log.e("UpdateLoginStatus", "--->" + url);
    }

    @Override
    public String connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            HttpPost httpPost;
            httpPost = new HttpPost(url);
            HttpResponse httpRes = lClient.execute(httpPost);
            saveStatusCode(httpRes.getStatusLine().getStatusCode(), url);
            // A non-200 status skips reading and returns "".
            if (HttpStatus.SC_OK == httpRes.getStatusLine().getStatusCode()) {
                InputStream is = httpRes.getEntity().getContent();// 获得相应内容
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = "";
                while ((line = in.readLine()) != null) {
                    s.append(line);
                }
                return s.toString();
            }
        } catch (Exception e) {
            // The exception is swallowed, and the method returns "".
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Logs the collected text on every exit path.
            saveResultlog(s.toString(), url);
        }
        return "";
    }

}
