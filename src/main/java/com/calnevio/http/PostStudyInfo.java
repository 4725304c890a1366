/*
 * Uploads one user's study record for a course with the SyncUserStudyData request: the constructor
 * builds the form fields, and connect posts them and returns the raw response text.
 */
package com.calnevio.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.UserStudyInfoList;
import com.calnevio.utils.GsonFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PostStudyInfo extends HttpAppInterface {

    private String coursenumber;
    private UserStudyInfoList userStudyInfoList;

    public PostStudyInfo(Context context,String coursenumber,UserStudyInfoList userStudyInfoList) {
        super(context);
        Gson  gson = GsonFactory.getGsonInstance();
        this.coursenumber = coursenumber;
        this.userStudyInfoList = userStudyInfoList;
        lNameValuePairs.add(new BasicNameValuePair("method",
                GobalConstants.Method.SyncUserStudyData));
        // Reads the current user from MyApplication.myUser, so that must be set before this object
        // is built.
        lNameValuePairs.add(new BasicNameValuePair("UserID",
                MyApplication.myUser.getUserID()));
        lNameValuePairs.add(new BasicNameValuePair("coursenumber",
                coursenumber));
        // Data wraps the single serialized record in a hand-built envelope with totalCount "1",
        // e.g. {"totalCount":"1","UserStudyInfoList":[{...}]}, followed by a newline.
        lNameValuePairs.add(new BasicNameValuePair("Data",
                "{\"totalCount\":\"1\",\"UserStudyInfoList\":[" + gson.toJson(userStudyInfoList, new TypeToken<UserStudyInfoList>() {
                }.getType()) + "]}\n"));
    }

    @Override
    public Object connect() {
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));
            HttpResponse response = lClient.execute(post);
            saveStatusCode(response.getStatusLine().getStatusCode(), url);
            // Returns the body as UTF-8 text only for status 200; any other status or an exception
            // gives null.
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
