/*
 * Submits a user's exam result as a UTF-8 form POST with method UpdateUserExam, carrying ExamID,
 * Date, UserID, Data and IsUp. The JSON reply object is mapped into an ExamResultBean. connect
 * checks with JSONObject that the body is an object before Gson parses the whole body. A non-200
 * status, a body that is not an object or any exception yields null. The status and the body read
 * so far are always logged.
 */
package com.calnevio.http;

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

/**
 * 考试结果提交
 * 
 */
public class GetReturnTest extends HttpAppInterface {

    /**
     * 参数：1、考试编号 2、时间 3、考试数据 4、用户ID 5、IsUp是否已上传
     * 
     * @param poll
     * @param date
     * @param data
     * @param userID
     * @param isUp
     */
    public GetReturnTest(String poll, String date, String data, String userID, String isUp) {
        // The first argument is sent under the key ExamID, and all five pairs keep the order in
        // which they are added.
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method", "UpdateUserExam"));
        lNameValuePairs.add(new BasicNameValuePair("ExamID", poll));
        lNameValuePairs.add(new BasicNameValuePair("Date", date));
        lNameValuePairs.add(new BasicNameValuePair("UserID", userID));
        lNameValuePairs.add(new BasicNameValuePair("Data", data));
        lNameValuePairs.add(new BasicNameValuePair("IsUp", isUp));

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
            // The pairs are form-encoded as UTF-8, so reserved or non-ASCII characters in Data are
            // escaped.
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
            // Runs even after the return value is set or an exception is caught, so every
            // attempt's body text is logged.
            saveResultlog(result.toString(), url);
        }
        // Null unless the status was 200 and both parses succeeded.
        return lExamResultBean;
    }

}
