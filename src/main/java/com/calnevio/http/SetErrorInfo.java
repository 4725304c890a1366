/*
 * Reports an error message, and the name of the method where it happened, to the error server with
 * a setErrorInfo request, and returns the server's Result value as text.
 */
package com.calnevio.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class SetErrorInfo extends HttpAppInterface {

    public SetErrorInfo(String error, String errorMethod) {
        super(null);
        // Replaces the default url before anything is sent, so this request goes to the error
        // server instead.
        url = GobalConstants.URL.ErroruriHead;
        lNameValuePairs.add(new BasicNameValuePair("portal", GobalConstants.URL.PlatformNo));
        lNameValuePairs.add(new BasicNameValuePair("method",
                "setErrorInfo"));
        lNameValuePairs.add(new BasicNameValuePair("error", error));
        lNameValuePairs.add(new BasicNameValuePair("errorMethod", errorMethod));
        Log.e("SetErrorInfo", url);
    }

    @Override
    public String connect() {
        saveConnectlog(url);
        StringBuilder builder = new StringBuilder();
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));
            HttpResponse response = lClient.execute(post);
            saveStatusCode(response.getStatusLine().getStatusCode(), url);
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                InputStream is = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                // Takes the Result member of the reply, so {"Result":1} gives "1". A reply without
                // Result makes get throw, and that is caught.
                return new JSONObject(builder.toString()).get("Result").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveResultlog(builder.toString(), url);
        }
        // Returned for any status other than 200 and for any exception, so callers get "" rather
        // than null.
        return "";
    }
}
