/*
 * Fetches the item list of one exam. The constructor queues form pairs naming method GetExam and
 * the exam id. connect posts those pairs URL-encoded as UTF-8 to the inherited url and reads the
 * whole body. It then maps the body's ThemeString array to ThemeString beans with the shared Gson
 * instance. A non-200 status or any exception yields null, and the body text read so far is passed
 * to saveResultlog on every path.
 */
package com.calnevio.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.ThemeString;
import com.calnevio.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class GetTestItemInfo extends HttpAppInterface
{
    public GetTestItemInfo(String examId)
    {
        super(null);
        // Both pairs go into the inherited lNameValuePairs list, which connect later sends as the
        // form body; the constructor itself makes no network call.
        lNameValuePairs.add(new BasicNameValuePair("method", "GetExam"));
        lNameValuePairs.add(new BasicNameValuePair("ExamID", examId));
        Log.e("GetTestItemInfo", url + lNameValuePairs);

    }

    @Override
    public List<ThemeString> connect()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            HttpPost lHttpPost = new HttpPost(url);
            lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
                    HTTP.UTF_8));
            HttpResponse lResponse = lClient.execute(lHttpPost);
            saveStatusCode(lResponse.getStatusLine().getStatusCode(), url);
            // Only status 200 leads to parsing; the status has already gone to saveStatusCode, so
            // a 500 is recorded and then null is returned.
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
                // Lines are joined without their line breaks, which JSON parsing tolerates; a body
                // that is not a JSON object throws here and falls to the catch, ending in null.
                JSONObject jsonObject = new JSONObject(sb.toString());
                Gson gson = GsonFactory.getGsonInstance();
                // The anonymous TypeToken subclass keeps the List<ThemeString> generic type at
                // runtime, so Gson builds ThemeString beans rather than untyped maps.
                Type listType = new TypeToken<List<ThemeString>>()
                {
                }.getType();
                return gson.fromJson(jsonObject.get("ThemeString")
                        .toString(), listType);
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
            // Runs after either return, so the log receives whatever was read, which is an empty
            // string if the request failed before any body arrived.
            saveResultlog(sb.toString(), url);
        }
        return null;
    }

}
