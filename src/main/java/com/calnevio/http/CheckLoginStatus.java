/*
 * Checks the single-login status for a user and device. The user id and Mac go in the query
 * string, and Portal=1 goes in a form-encoded POST body. connect returns the raw reply on status
 * 200 and null on any other status or exception. It records only the status code, with no
 * saveConnectlog or saveResultlog call.
 */
package com.calnevio.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 检验单点登录
 */
public class CheckLoginStatus extends HttpAppInterface {

    public CheckLoginStatus(String userid, String mac) {
        super(null);
        // userid and mac are appended without encoding, so they must already be valid in a URL.
        url = url + "?method=CheckLoginStatus&UserID=" + userid + "&Mac=" + mac;
        lNameValuePairs.add(new BasicNameValuePair("Portal", "1"));
        Log.e("CheckLoginStatus", "--->" + url);
    }

    @Override
    public String connect() {
        StringBuilder builder = new StringBuilder();//存放服務器的返回內容
        BufferedReader reader;//读取流
        try {
            HttpPost httpPost = new HttpPost(url);
            // lNameValuePairs is inherited, and the Portal pair added in the constructor becomes
            // the request body here.
            httpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));
            HttpResponse httpResponse = lClient.execute(httpPost);
            saveStatusCode(httpResponse.getStatusLine().getStatusCode(), url);
            if (200 == httpResponse.getStatusLine().getStatusCode()) {
                // 取得服务器返回来的数据
                HttpEntity entity = httpResponse.getEntity();
                InputStream inputStream = entity.getContent();
                reader = new BufferedReader(new InputStreamReader(inputStream, HTTP.UTF_8));
                String str;
                while ((str = reader.readLine()) != null) {
                    builder.append(str);
                }
                Log.e("result", "CheckLogin--->" + builder.toString());
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
