/*
 * Fetches one page of articles that match a keyword within a channel, using the getArticleInfoList
 * request. The constructor sets the form fields, and connect posts them, reads the JSON reply and
 * turns its articleInfoList array into ArticleInfo objects. A null result covers both "no matches"
 * and any failure.
 */
package com.calnevio.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.ArticleInfo;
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

public class SearchArticle extends HttpAppInterface {

    public SearchArticle(int pageCount, int page, String searchChanel, String keyWord) {
        // A null Context is passed, so nothing in this request may rely on the base class's
        // context field.
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method",
                GobalConstants.Method.getArticleInfoList));
        lNameValuePairs.add(new BasicNameValuePair("PageCount",
                String.valueOf(pageCount)));
        lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(page)));
        lNameValuePairs.add(new BasicNameValuePair("keyword", keyWord));
        lNameValuePairs.add(new BasicNameValuePair("Channel_id", searchChanel));
        // The logged query string only mirrors the parameters for reading; the request itself
        // sends them as a POST form body.
        Log.e("GetArticleInfoList_Url=", url + "?method="
                + GobalConstants.Method.getArticleInfoList + "&PageCount="
                + String.valueOf(pageCount) + "&page=" + String.valueOf(page) + "&Channel_id=" + searchChanel
                + "&keyword=" + keyWord);
    }

    @Override
    public List<ArticleInfo> connect() {
        saveConnectlog(url);
        StringBuilder builder = new StringBuilder();
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));
            HttpResponse response = lClient.execute(post);
            saveStatusCode(response.getStatusLine().getStatusCode(), url);
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                InputStream is = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                String line = "";
                // readLine drops line breaks, so the body is joined into a single string before
                // JSON parsing.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                // builder读取到的页面信息
                String totalCount = new JSONObject(builder.toString()).get(
                        "totalCount").toString();
                // 一共有多少条数据
                if (Integer.parseInt(totalCount) > 0) {
                    // Reached only when totalCount parses to more than 0. A count of 0 returns
                    // null, and a non-numeric count throws and is caught, which also gives null.
                    Gson gson = GsonFactory.getGsonInstance();
                    Type type = new TypeToken<List<ArticleInfo>>() {
                    }.getType();
                    return gson.fromJson(new JSONObject(builder.toString()).get("articleInfoList").toString(), type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path and passes whatever text was read, which is "" if the request
            // failed before any body arrived.
            saveResultlog(builder.toString(), url);
        }
        return null;
    }
}
