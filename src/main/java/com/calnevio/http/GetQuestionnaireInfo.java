/*
 * Requests one poll by PollID with a form POST whose method is GetPoll. The reply's ThemeString
 * entries are returned as a list. connect reads the body, parses it as a JSON object, takes the
 * ThemeString value and has Gson map that value's JSON text to ThemeString beans. A non-200
 * status, a body that is not an object, a missing key or any other exception yields null.
 */
package com.calnevio.http;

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
import org.json.JSONObject;

public class GetQuestionnaireInfo extends HttpAppInterface {

    public GetQuestionnaireInfo(String pollID) {
        super(null);

        lNameValuePairs.add(new BasicNameValuePair("method", "GetPoll"));
        // The poll id goes into the form exactly as passed, without validation.
        lNameValuePairs.add(new BasicNameValuePair("PollID", pollID));

    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ThemeString> connect() {
        StringBuilder result = new StringBuilder();
        List<ThemeString> lThemeString = null;
        HttpPost httpPostTest;
        try {
            httpPostTest = new HttpPost(url);
            httpPostTest.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
            HttpResponse httpResponseTestList = lClient.execute(httpPostTest);
            saveStatusCode(httpResponseTestList.getStatusLine().getStatusCode(),url);
            if (HttpStatus.SC_OK == httpResponseTestList.getStatusLine().getStatusCode()) {
                InputStream content = httpResponseTestList.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(content, "UTF-8"));

                String s = "";
                while ((s = br.readLine()) != null) {
                    result.append(s);
                }
                // The body must be a JSON object; an array or plain text throws JSONException,
                // which is caught below.
                JSONObject json = new JSONObject(result.toString());

                Gson gson = GsonFactory.getGsonInstance();
                Type findType = new TypeToken<List<ThemeString>>() {
                }.getType();

                // get throws if ThemeString is absent; toString turns the value back into JSON
                // text so Gson can read it with the list type, and the other keys are ignored.
                lThemeString = gson.fromJson(json.get("ThemeString").toString(), findType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The log receives whatever body text was read, which is empty if the request failed
            // before reading.
            saveResultlog(result.toString(), url);
        }
        return lThemeString;
    }

}
