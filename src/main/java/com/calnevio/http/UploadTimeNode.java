/*
 * Uploads a course time node for a user as a URL-encoded form POST and returns the response text,
 * or "" on a non-200 status or an error. The constructor puts method, userid, coursenumber and
 * timenode into the inherited name-value list. connect() encodes that list as a UTF-8 form body,
 * sends it to the unchanged url, and reads the reply.
 */
package com.calnevio.http;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class UploadTimeNode extends HttpAppInterface {
    public UploadTimeNode(String userid, String coursenumber, String timenode) {
        super(null);
        // Here method travels in the form body, not in the query string, so url keeps its
        // inherited value.
        lNameValuePairs.add(new BasicNameValuePair("method", "UploadTimeNode"));
        lNameValuePairs.add(new BasicNameValuePair("userid", userid));
        lNameValuePairs.add(new BasicNameValuePair("coursenumber", coursenumber));
        lNameValuePairs.add(new BasicNameValuePair("timenode", timenode));
        // The logged query string is only for reading. The request itself sends these values in
        // the body.
        Log.e("UploadTimeNode", url + "?method=UploadTimeNode&userid=" + userid + "&coursenumber=" + coursenumber + "&timenode=" + timenode);
    }

    @Override
    public String connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            HttpPost httpPost;
            httpPost = new HttpPost(url);
            // UTF-8 form encoding escapes reserved characters in the values, unlike the hand-built
            // query strings.
            httpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
            HttpResponse httpRes = lClient.execute(httpPost);
            saveStatusCode(httpRes.getStatusLine().getStatusCode(), url);
            // Only 200 returns the body. Otherwise the code falls through to "".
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
            // The exception is printed and swallowed.
            ThrowableExtension.printStackTrace(e);
        } finally {
            // The collected text is logged on every exit.
            saveResultlog(s.toString(), url);
        }
        return "";
    }

}
