/*
 * Posts a study-data sync request for a user and a set of course numbers, and returns the parsed
 * study records. The constructor queues form pairs for method SyncUserStudyData, UserID and
 * CourseNumber. connect sends them URL-encoded as UTF-8 in a POST to the inherited url, reads the
 * body, and maps its UserStudyInfoList array with the shared Gson instance. A non-200 status or
 * any exception yields null, and saveResultlog receives the body read so far on every path.
 */
package com.calnevio.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.UserStudyInfoList;
import com.calnevio.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 获取优课视频课程信息
 *
 */
public class GetYKCourseInfo extends HttpAppInterface
{

    /**
     * courseNumbers goes into a single CourseNumber field exactly as given; the constructor does
     * not split or check it.
     */
    public GetYKCourseInfo(String courseNumbers, String userID)
    {
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method",
                "SyncUserStudyData"));
        lNameValuePairs.add(new BasicNameValuePair("UserID", userID));
        lNameValuePairs.add(new BasicNameValuePair("CourseNumber",
                courseNumbers));
        // The logged query-string form only shows the parameters; the request itself sends them in
        // the POST body.
        Log.e("GetYKCourseInfo", url + "?method=SyncUserStudyData"
                + "&UserID=" + userID + "&CourseNumber=" + courseNumbers);

    }

    @Override
    public List<UserStudyInfoList> connect()
    {
        StringBuilder sb = new StringBuilder();
        // The empty list is replaced by the Gson result before it is returned; on a failure path
        // null is returned, not this empty list.
        List<UserStudyInfoList> list = new ArrayList<UserStudyInfoList>();
        try
        {
            HttpPost lHttpPost = new HttpPost(url);
            lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
                    HTTP.UTF_8));
            HttpResponse lResponse = lClient.execute(lHttpPost);
            saveStatusCode(lResponse.getStatusLine().getStatusCode(), url);
            // Only status 200 leads to parsing; any other status has already gone to
            // saveStatusCode and gives null.
            if (HttpStatus.SC_OK == lResponse.getStatusLine().getStatusCode())
            {
                InputStream in = lResponse.getEntity().getContent();
                String line = "";
                BufferedReader buff = new BufferedReader(new InputStreamReader(
                        in, "UTF-8"));
                while ((line = buff.readLine()) != null)
                {
                    sb.append(line);
                }
                // Logs only the body length, not its content.
                Log.e("yk", "ykVideoGetCourseInfo:S.lenth=" + sb.length());
                JSONObject jsonObject = new JSONObject(sb.toString());
                Gson gson = GsonFactory.getGsonInstance();
                Type listType = new TypeToken<List<UserStudyInfoList>>()
                {
                }.getType();
                // JSONObject.get throws if UserStudyInfoList is absent, and the catch turns that
                // into null.
                list = gson.fromJson(jsonObject.get("UserStudyInfoList")
                        .toString(), listType);
                return list;
            }
            else
            {
                return null;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on every path, so the result log gets the body text read so far, or an empty
            // string if the request failed before reading.
            saveResultlog(sb.toString(), url);
        }
        return null;
    }

}
