/*
 * Submits a user's poll answers as a UTF-8 form POST with method UpdateUserPoll, carrying PollID,
 * Date, UserID, Data and IsUp. The server's JSON reply is mapped into an ExamResultBean. connect
 * first builds a JSONObject only to check that the body is an object, then has Gson parse the
 * whole body. A non-200 status, a body that is not an object or any caught exception yields null.
 * The body read is always passed to saveResultlog.
 */
package com.calnevio.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.ExamResultBean;
import com.calnevio.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetReturnQuestionnaire extends HttpAppInterface {

    /**
     * 问卷结果提交
     */
    public GetReturnQuestionnaire(String pollID, String date, String data, String userID, String isUp) {
        // The pairs are sent in the order added here, and Data carries the answers exactly as the
        // caller formatted them.
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method", "UpdateUserPoll"));
        lNameValuePairs.add(new BasicNameValuePair("PollID", pollID));
        lNameValuePairs.add(new BasicNameValuePair("Date", date));
        lNameValuePairs.add(new BasicNameValuePair("UserID", userID));
        lNameValuePairs.add(new BasicNameValuePair("Data", data));
        lNameValuePairs.add(new BasicNameValuePair("IsUp", isUp));
        // This only logs a string; connect sends the request as a POST body, not with this query
        // string.
        Log.e("GetReturnTest",
                url + "?method=UpdateUserPoll&method=" + pollID + "&Date=" + date + "&UserID=" + userID + "&Data="
                        + data + "&IsUp=" + isUp);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ExamResultBean connect() {
        saveConnectlog(url);
        StringBuilder result = new StringBuilder();
        ExamResultBean lExamResultBean = null;
        HttpPost httpPostTest;
        try {
            httpPostTest = new HttpPost(url);
            // UTF-8 form encoding escapes characters in Data that are reserved or non-ASCII.
            httpPostTest.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
            HttpResponse httpResponseTestList = lClient.execute(httpPostTest);
            saveStatusCode(httpResponseTestList.getStatusLine().getStatusCode(), url);
            if (HttpStatus.SC_OK == httpResponseTestList.getStatusLine().getStatusCode()) {
                InputStream content = httpResponseTestList.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(content, "UTF-8"));

                String s = "";
                while ((s = br.readLine()) != null) {
                    result.append(s);
                }
                // throws if the response is not a JSON object
                new JSONObject(result.toString());

                Gson gson = GsonFactory.getGsonInstance();
                Type findType = new TypeToken<ExamResultBean>() {
                }.getType();

                // Gson reads the whole body, so the bean's fields correspond to the reply's
                // top-level keys.
                lExamResultBean = gson.fromJson(result.toString(), findType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveResultlog(result.toString(), url);
        }
        // Null unless the status was 200 and both parses succeeded.
        return lExamResultBean;
    }
}
