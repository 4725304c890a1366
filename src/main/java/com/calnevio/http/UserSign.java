/*
 * Checks a card or sign-in with a signed GET to the Users API's CheckCard action and returns the
 * reply parsed as a SignBean, or null. The constructor builds the URL with text and map
 * URL-encoded and userId left as is. It stores the unencoded values in a case-insensitive map for
 * signing. connect() adds the UserId, Timestamp, nonce and Signature headers, sends the request,
 * and on 200 parses the JSON body with the shared Gson instance.
 */
package com.calnevio.http;

import android.net.Uri;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.SignBean;
import com.calnevio.utils.GsonFactory;
import com.calnevio.utils.Md5Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class UserSign extends HttpAppInterface {

    /**
     * Raw, unencoded parameter values. The signature is computed over these values, not over the
     * encoded query.
     */
    TreeMap<String, String> treeMap;

    public UserSign(String text, String userId, String map) {
        super(null);
        treeMap = new TreeMap<>();
        // Uri.encode escapes reserved characters in text and map, but userId is inserted
        // unencoded.
        url = "http://203.0.113.10:8080/webapi/api/Users/CheckCard?text=" + Uri.encode(text) + "&userId=" + userId + "&map=" + Uri.encode(map);
        // Case-insensitive order gives "map", "text", "userId", since m < t < u, and that order is
        // folded into the signature.
        treeMap = new TreeMap(new Comparator<String>() {
            public int compare(String lhs, String rhs) {
                // 忽略大小写排序
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        treeMap.put("text", text);
        treeMap.put("userId", userId);
        treeMap.put("map", map);
        Log.e("UserSign", url);
    }

    @Override
    public SignBean connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            HttpGet httpGet;
            httpGet = new HttpGet(url);
            httpGet.addHeader("UserId", MyApplication.myUser.getUserID());
            long t = System.currentTimeMillis();
            httpGet.addHeader("Timestamp", String.valueOf(t));
            int nonce = new Random(t).nextInt();
            httpGet.addHeader("nonce", String.valueOf(nonce));
            // The string is timestamp + nonce + user id + token, followed by key and value for
            // each entry in map order, with nothing between them.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(t);
            stringBuilder.append(nonce);
            stringBuilder.append(MyApplication.myUser.getUserID());
            stringBuilder.append(MyApplication.Token);
            Iterator iterator = treeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Logs each key and value as it is added to the signature.
                Log.e("iterator", "key=" + key + ",,,value" + value);

                stringBuilder.append(key);
                stringBuilder.append(value);
            }
            httpGet.addHeader("Signature", Md5Utils.md5(stringBuilder.toString()));

            HttpResponse httpRes = lClient.execute(httpGet);
            saveStatusCode(httpRes.getStatusLine().getStatusCode(), url);
            // A 200 body is parsed into SignBean. An empty body gives null from Gson.
            if (HttpStatus.SC_OK == httpRes.getStatusLine().getStatusCode()) {
                InputStream is = httpRes.getEntity().getContent();// 获得相应内容
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = "";
                while ((line = in.readLine()) != null) {
                    s.append(line);
                }
                Gson gson = GsonFactory.getGsonInstance();
                return gson.fromJson(s.toString(), SignBean.class);
            } else {
                // A status other than 200 returns null without reading the body.
                return null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Network and parse errors are printed and yield null. This method has no finally, so
            // no result log is written.
            return null;
        }
    }

}
