/*
 * Sends a UTF-8 form POST with method ValidateUser, a user id and a password to the inherited url,
 * and maps the JSON reply object to a ProfileInfo. The constructor only fills the inherited
 * lNameValuePairs. connect sends those pairs and reads the whole body, and it logs the status and
 * body through the inherited save methods. It returns null when the status is not 200 or when any
 * exception is caught.
 */
package com.calnevio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.ProfileInfo;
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

public class GetProfileInfo extends HttpAppInterface {

    /**
     * 参数：1、用户名 2、密码
     * 使用Post方式
     * 
     * @param userid
     * @param psdCode
     */
    public GetProfileInfo(String userid, String psdCode) {
        // Pairs are sent in the order they are added here.
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method", "ValidateUser"));
        lNameValuePairs.add(new BasicNameValuePair("userid", userid));
        lNameValuePairs.add(new BasicNameValuePair("password", psdCode));
    }

    @SuppressWarnings("null")
    @Override
    public ProfileInfo connect() {
        saveConnectlog(url);
        StringBuilder result = new StringBuilder();
        HttpPost httpPostTest;
        try {
            httpPostTest = new HttpPost(url);
            // UTF-8 form encoding percent-encodes each byte of non-ASCII user ids or passwords.
            httpPostTest.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
            HttpResponse httpResponseTest = lClient.execute(httpPostTest);
            saveStatusCode(httpResponseTest.getStatusLine().getStatusCode(), url);
            if (HttpStatus.SC_OK == httpResponseTest.getStatusLine().getStatusCode()) {
                InputStream content = httpResponseTest.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(content, "UTF-8"));

                String s = "";
                while ((s = br.readLine()) != null) {
                    result.append(s);
                }

                Gson gson = GsonFactory.getGsonInstance();
                Type findType = new TypeToken<ProfileInfo>() {
                }.getType();

                // The finally block runs before this return completes, so the body is logged
                // before the caller receives the profile.
                return gson.fromJson(result.toString(), findType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveResultlog(result.toString(), url);
        }
        // Reached only after a non-200 status or a caught exception.
        return null;
    }

}
