/*
 * Fetches a page of a user's course records with a plain GET. The constructor appends a
 * getUserCourseInfo query, made from user id, course number, page, page size and finish flag, to
 * the inherited url. connect reads the body, checks totalCount, and maps the UserCourseInfoList
 * array to CourseListInfo beans with the shared Gson instance. A zero totalCount, non-200 status
 * or exception yields null, and the body read so far is passed to saveResultlog on every path.
 */
package com.calnevio.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetUserCosureInfo extends HttpAppInterface
{
    public GetUserCosureInfo(String userID, String courseNumber,
                             String finish, String page, String pageCount)
    {
        super(null);
        // url += keeps the base set by the parent; the query is appended to it, not replacing it.
        url += "?method=getUserCourseInfo";
        // All five values are concatenated as given; a null argument becomes the text "null" in
        // the query, and none of them are URL encoded.
        url += "&UserID=" + userID + "&Coursenumber=" + courseNumber
                + "&Page=" + page + "&PageCount=" + pageCount + "&Finish="
                + finish;
        Log.e("GetUserCosureInfo", url);
    }

    @Override
    public List<CourseListInfo> connect()
    {
        StringBuilder sb = new StringBuilder();
        saveConnectlog(url);
        try
        {
            HttpGet lHttpGet = new HttpGet(url);
            HttpResponse lResponse = lClient.execute(lHttpGet);
            saveStatusCode(lResponse.getStatusLine().getStatusCode(), url);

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
                JSONObject jsonObject = new JSONObject(sb.toString());
                // A missing or non-numeric totalCount throws and ends in null through the catch;
                // only a positive count leads to mapping.
                int totalCount = Integer.parseInt(jsonObject.get("totalCount")
                        .toString());
                if (totalCount > 0)
                {
                    Gson gson = GsonFactory.getGsonInstance();
                    Type listType = new TypeToken<List<CourseListInfo>>()
                    {
                    }.getType();
                    // The TypeToken keeps List<CourseListInfo> at runtime so that Gson builds
                    // typed beans from the UserCourseInfoList array.
                    return gson.fromJson(jsonObject.get(
                            "UserCourseInfoList").toString(), listType);
                }
                else
                {
                    return null;
                }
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
            // Runs on every path, including the early null returns, so the log gets whatever text
            // was read.
            saveResultlog(sb.toString(), url);
        }
        return null;
    }

}
