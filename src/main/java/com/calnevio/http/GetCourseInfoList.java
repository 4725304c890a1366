/*
 * Fetches one page of courses with a form-encoded POST carrying the channel, user id, page size,
 * page number, keyword, Portal=1 and isChoice. connect maps the whole JSON reply straight onto
 * GetCourseInfoListBean with the shared Gson, without any count check. It returns null on a status
 * other than 200 or on any exception.
 */
package com.calnevio.http;

import android.util.Log;

import com.google.gson.Gson;
import com.calnevio.bean.GetCourseInfoListBean;
import com.calnevio.utils.GsonFactory;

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
 * 获取课程列表
 */
public class GetCourseInfoList extends HttpAppInterface {

    public GetCourseInfoList(String channelid, int pageCount, int page, String Keyword,String UserID ,int isChoice) {
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method", "getCourseInfoList"));//方法
        lNameValuePairs.add(new BasicNameValuePair("channelid", channelid));
        lNameValuePairs.add(new BasicNameValuePair("UserID",UserID));//当前用户的id
        lNameValuePairs.add(new BasicNameValuePair("PageCount", String.valueOf(pageCount)));//每页个数
        lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(page)));//第几页
        lNameValuePairs.add(new BasicNameValuePair("Keyword", Keyword));//查找关键字
        lNameValuePairs.add(new BasicNameValuePair("Portal", "1"));
        lNameValuePairs.add(new BasicNameValuePair("isChoice",""+isChoice));
        // The logged address is only a readable copy of the form fields, which the request
        // actually sends in the POST body. The log spells the size as pageCount, while the body
        // uses PageCount.
        Log.e("GetCourseInfoList",url+"?method=getCourseInfoList&channelid="+channelid+"&UserID="+UserID+"&pageCount="+String.valueOf(pageCount)+"&Page="+String.valueOf(page)+"&Keyword="+Keyword+"&Portal=1&isChoice="+isChoice);
    }

    @Override
    public GetCourseInfoListBean connect() {
        // Like CheckLoginStatus, connect records only the status code and makes no saveConnectlog
        // or saveResultlog call.
        StringBuilder builder = new StringBuilder();//存放服務器的返回內容
        BufferedReader reader;//读取流
        try {
            HttpPost httpPost = new HttpPost(url);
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
                // 解析json
                Gson gson = GsonFactory.getGsonInstance();
                // Gson fills fields by name from the top-level object. A reply that is valid JSON
                // but lacks the expected keys still yields a bean, with those fields left at their
                // defaults.
                return gson.fromJson(builder.toString(), GetCourseInfoListBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            saveResultlog(builder.toString(), url);
        }
        return null;
    }
}
