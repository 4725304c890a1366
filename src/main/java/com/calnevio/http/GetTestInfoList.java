/*
 * Fetches one page of exams for a user with a plain GET and returns them as TestInfo beans. The
 * constructor fills lNameValuePairs and builds getTestData, the inherited url plus a query string;
 * connect requests getTestData. The JSON reply object's totalCount decides whether the
 * ExamInfoList array is mapped. A zero count, a non-200 status or any exception gives null, and
 * the body text read is always logged.
 */
package com.calnevio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.TestInfo;
import com.calnevio.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 考试信息列表
 * 
 */
public class GetTestInfoList extends HttpAppInterface {

    /**
     * The full GET URL, built once in the constructor and sent by connect.
     */
    private String getTestData;

    public GetTestInfoList(int page, int pageCount, String userID) {
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method", "GetExamList"));
        lNameValuePairs.add(new BasicNameValuePair("Portal", "1"));
        lNameValuePairs.add(new BasicNameValuePair("UseridID", userID));
        lNameValuePairs.add(new BasicNameValuePair("PageCount", String.valueOf(pageCount)));
        lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(page)));

        // Example: page 1, pageCount 20, user "u1" gives url +
        // "?method=GetExamList&Portal=1&UserID=u1&pageCount=20&page=1". Values are not
        // URL-encoded.
        getTestData = url + "?method=GetExamList&Portal=1&UserID=" + userID + "&pageCount=" + String.valueOf(pageCount)
                + "&page=" + String.valueOf(page);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<TestInfo> connect() {
        StringBuilder result = new StringBuilder();
        List<TestInfo> lTestList = null;
        HttpGet httpGetTest;
        try {
            httpGetTest = new HttpGet(getTestData);
            HttpResponse httpResponseTestList = lClient.execute(httpGetTest);
            saveStatusCode(httpResponseTestList.getStatusLine().getStatusCode(), getTestData);
            if (HttpStatus.SC_OK == httpResponseTestList.getStatusLine().getStatusCode()) {
                InputStream content = httpResponseTestList.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(content, "UTF-8"));

                String s = "";
                while ((s = br.readLine()) != null) {
                    result.append(s);
                }
                // The reply must be a JSON object; an array or plain text throws and is caught.
                JSONObject json = new JSONObject(result.toString());

                // totalCount is parsed from its text, so a number or a numeric string both work. A
                // missing key or a non-numeric value throws and is caught. A count of 0 returns
                // null rather than an empty list.
                if (Integer.parseInt(json.get("totalCount").toString()) > 0) {
                    Gson gson = GsonFactory.getGsonInstance();
                    Type findType = new TypeToken<List<TestInfo>>() {
                    }.getType();

                    // The exams are read from the ExamInfoList key and remapped from its JSON text
                    // with the list type.
                    lTestList = gson.fromJson(json.get("ExamInfoList").toString(), findType);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveResultlog(result.toString(), url);
        }
        return lTestList;
    }

}
