/*
 * Posts a comment to the service. The constructor appends every field as a query parameter to the
 * inherited url, and connect sends a POST with no body. It returns the response text on status 200
 * and an empty string otherwise.
 */
package com.calnevio.http;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

/**
 * 发表留言
 */
public class AddComment extends HttpAppInterface {

    public AddComment(String userid, String title, String content, String loginid) {
        super(null);
        // Only title and content go through Uri.encode, so userid and loginid must already be
        // valid in a query string. loginid is sent under the name typeid.
        url = url + "?method=AddComment&UserID=" + userid + "&title=" + Uri.encode(title) + "&content=" + Uri.encode(content) + "&typeid=" + loginid;
        Log.e("AddComment", url);
    }

    @Override
    public String connect() {
        saveConnectlog(url);
        String result = "";
        StringBuilder builder = new StringBuilder();//存放服務器的返回內容
        BufferedReader reader;//读取流
        try {
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse = lClient.execute(httpPost);
            saveStatusCode(httpResponse.getStatusLine().getStatusCode(), url);
            if (200 == httpResponse.getStatusLine().getStatusCode()) {
                // 取得服务器返回来的数据
                HttpEntity entity = httpResponse.getEntity();
                InputStream inputStream = entity.getContent();
                reader = new BufferedReader(new InputStreamReader(inputStream, HTTP.UTF_8));
                String str;
                while ((str = reader.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line reply is joined into one string.
                    builder.append(str);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs on every path and logs whatever was read so far, which is empty when the status
            // was not 200 or the request threw.
            saveResultlog(builder.toString(), url);
        }
        return result;
    }
}
