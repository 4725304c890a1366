/*
 * Requests one page of notice entries and returns them as NoticeInfo objects. The constructor adds
 * the form fields to the inherited lNameValuePairs list. connect() posts those fields to the
 * inherited url as a UTF-8 form body, with no signature headers. A 200 response is read as a JSON
 * object: a positive totalCount leads to parsing the NoticeInfoList array. Any other outcome
 * returns null.
 */
package com.calnevio.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.NoticeInfo;
import com.calnevio.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class GetNoticeInfoList extends HttpAppInterface{
    public GetNoticeInfoList(int pageCount, int page) {
        super(null);
        // The method field selects the server action; PageCount and Page carry the paging values,
        // and Portal is fixed at "1".
        lNameValuePairs.add(new BasicNameValuePair("method", "getNoticeInfoList"));
        lNameValuePairs.add(new BasicNameValuePair("PageCount", String.valueOf(pageCount)));
        lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(page)));
        lNameValuePairs.add(new BasicNameValuePair("Portal", "1"));
        Log.e("GetNoticeInfoList",url+lNameValuePairs);
    }

    @Override
    public List<NoticeInfo> connect() {
        saveConnectlog(url);
        StringBuilder result = new StringBuilder();
        try {
            // Unlike the signed GET requests, this POST carries its parameters only in the form
            // body.
            HttpPost request = new HttpPost(url);
            UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8);
            request.setEntity(p_entity);
            HttpResponse response = lClient.execute(request);
            saveStatusCode(response.getStatusLine().getStatusCode(),url);
            if (HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()) {
                InputStream is = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String tem;
                while ((tem = reader.readLine()) != null) result.append(tem);
                JSONObject object = new JSONObject(result.toString());
                // totalCount must exist and be numeric, or the exception is caught and null
                // returned. A count of 0 also yields null, not an empty list.
                if (Integer.parseInt(object.get("totalCount").toString()) > 0) {
                    Gson mGson = GsonFactory.getGsonInstance();
                    Type type = new TypeToken<List<NoticeInfo>>() {}.getType();
                    return mGson.fromJson(object.get("NoticeInfoList").toString(), type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Logs the body text collected so far, whether parsing succeeded or not.
            saveResultlog(result.toString(),url);
        }
        return null;
    }
}
