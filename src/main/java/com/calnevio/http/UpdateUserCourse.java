/*
 * Adds a course to a user or removes one, through a bodiless POST, and returns the result string
 * parsed from the JSON reply. The constructor appends UserID, CourseNumber and AddAndDel to the
 * inherited url. connect() posts the request, reads the body on 200, deserializes it into
 * UpdateUserCourseResult and returns its result field. It returns null on any other status or on
 * any exception.
 */
package com.calnevio.http;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.UpdateUserCourseResult;
import com.calnevio.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;

public class UpdateUserCourse extends HttpAppInterface {
    public UpdateUserCourse(String userid, String CourseNumber, String addAndDel) {
        super(null);
        // AddAndDel is passed through as given; this code does not check its value.
        url += "?method=UpdateUserCourse&UserID=" + userid + "&CourseNumber=" + CourseNumber + "&AddAndDel=" + addAndDel;
        Log.e("UpdateUserCourse", "url=" + url);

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
            if (HttpStatus.SC_OK == httpRes.getStatusLine().getStatusCode()) {
                InputStream is = httpRes.getEntity().getContent();// 获得相应内容
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = "";
                while ((line = in.readLine()) != null) {
                    s.append(line);
                }
                // Gson turns an empty body into null. The getResult() call then throws, and the
                // catch below turns that into a null return.
                Gson gson = GsonFactory.getGsonInstance();
                Type type = new TypeToken<UpdateUserCourseResult>() {}.getType();
                UpdateUserCourseResult updateUserCourseResult = gson.fromJson(s.toString(), type);
                return updateUserCourseResult.getResult();
            }
            // Any status other than 200 yields null, not "".
            return null;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Network, read and parse failures all end here and return null.
            return null;
        } finally {
            // Runs after each return, so the raw body is logged even when parsing failed.
            saveResultlog(s.toString(), url);
        }

    }

}
