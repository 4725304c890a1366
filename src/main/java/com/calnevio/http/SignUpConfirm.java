/*
 * Confirms a training sign-up by posting the user ID, tc_id and trainsign to the SignUpConfirm
 * action of the training API with signed headers. It returns the data member of the JSON reply.
 */
package com.calnevio.http;

import android.util.Log;

import com.calnevio.application.MyApplication;
import com.calnevio.utils.Md5Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class SignUpConfirm extends HttpAppInterface {

    public SignUpConfirm(String UserId, String tc_id, String trainsign) {
        super(null);

        lNameValuePairs.add(new BasicNameValuePair("UserId", UserId));
        lNameValuePairs.add(new BasicNameValuePair("tc_id", tc_id));
        lNameValuePairs.add(new BasicNameValuePair("trainsign", trainsign));
        Log.e("SignUpConfirm", GobalConstants.URL.TrainuriHead + "SignUpConfirm" + lNameValuePairs);
    }

    @Override
    public String connect() {
        // The target url is set here rather than in the constructor, so it is in place only once
        // connect runs.
        url = GobalConstants.URL.TrainuriHead + "SignUpConfirm";
        saveConnectlog(url);
        StringBuilder builder = new StringBuilder();
        String data = "";
        try {


            HttpPost post = new HttpPost(url);
            // The header user comes from MyApplication.myUser, not from the UserId passed to the
            // constructor, and that same value goes into the signature.
            post.addHeader("UserId", MyApplication.myUser.getUserID());
            long time = System.currentTimeMillis();
            post.addHeader("Timestamp", String.valueOf(time));
            SecureRandom ran = new SecureRandom();
            // nextInt covers the full int range, so the nonce may be negative and carry a minus
            // sign, e.g. "-5".
            int number = ran.nextInt();
            post.addHeader("nonce", String.valueOf(number));
            // 签名 = MD5(时间戳 + nonce + 用户ID + Token)
            StringBuilder sb = new StringBuilder();
            // Numbers are appended as decimal text with no separators: time 1000, nonce -5, user
            // "u1" and token "t" give "1000-5u1t", which is then passed to Md5Utils.md5.
            sb.append(time).append(number).append(MyApplication.myUser.getUserID()).append(MyApplication.Token);
            post.addHeader("Signature", Md5Utils.md5(sb.toString()));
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
                // optString yields "" when data is absent, so a 200 reply without it and a failed
                // request both return "".
                data = new JSONObject(builder.toString()).optString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveResultlog(builder.toString(), url);
        }

        Log.e("SignUpConfirm", "data" + data.toString());
        return data;
    }
}
