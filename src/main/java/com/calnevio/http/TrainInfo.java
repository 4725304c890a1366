/*
 * Checks a card for a user with a GET to the CheckCard action of the training API, and returns the
 * raw response body.
 */
package com.calnevio.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class TrainInfo extends HttpAppInterface {

    /**
     * Same address as GobalConstants.URL.TrainuriHead, held here as its own literal.
     */
    private final String Url="http://203.0.113.20:8080/webapi/api/Users/";

    public TrainInfo(String userId, String csc_id) {
        super(null);
        // userId and csc_id are joined into the query string as given, without URL encoding, so an
        // & in either one would start a new parameter.
        url = Url+"CheckCard?userId=" + userId + "&csc_id=" + csc_id;
        Log.e("SignUpConfirm", "-------------->" + url);
    }

    @Override
    public String connect() {
        saveConnectlog(url);
        StringBuilder builder = new StringBuilder();
        String data="";
        try {
            HttpGet get = new HttpGet(url);
            HttpResponse response = lClient.execute(get);
            saveStatusCode(response.getStatusLine().getStatusCode(), url);
            // For status 200 the whole body is returned as one string without line breaks; other
            // statuses and exceptions return "".
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                InputStream is = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                Log.e("fffffff",""+builder);
                data = builder.toString();
                Log.e("SignUpConfirmsss", builder.toString());
                Log.e("SignUpConfirm", "--->" + data);
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveResultlog(builder.toString(), url);
        }
        return data;
    }

}
