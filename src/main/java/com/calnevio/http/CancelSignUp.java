/*
 * Sends a signed GET that cancels a class sign-up for a given tc_id and user. The constructor
 * builds the query URL and records the same two parameters in a key-sorted map. connect adds
 * UserId, Timestamp and nonce headers, plus a Signature header that Md5Utils hashes from the
 * timestamp, the nonce, the current user id, MyApplication.Token and each sorted key and value in
 * turn. On status 200 it returns the data field of the JSON reply; otherwise it returns null.
 */
package com.calnevio.http;

import android.util.Log;

import com.calnevio.application.MyApplication;
import com.calnevio.utils.Md5Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.security.SecureRandom;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 我要取消报班
 */
public class CancelSignUp extends HttpAppInterface {

    /**
     * Replaced in the constructor by a case-insensitive map, whose entries connect reads to build
     * the signature.
     */
    TreeMap<String, String> treeMap = new TreeMap<String, String>();

    public CancelSignUp(String tc_id, String UserId) {
        super(null);
        url = "http://203.0.113.10:8080/webapi/api/Users/CancelSignUp?tc_id=" + tc_id + "&UserId=" + UserId;
        Log.e("GetNationList", url);
        // 实例化一个TreeMap对象，Comparator接口规定了排序的具体逻辑，compareTo方法继承自
        // Comparable 接口，接下来，通过创建Comparator接口实例对象重写compare方法来做为参数
        // 传入到TreeMap的构造方法中得到的treeMap自然就按照key值来排序了
        treeMap = new TreeMap<String, String>(
                new Comparator<String>() {
                    @Override
                    public int compare(String m, String n) {
                        return m.compareToIgnoreCase(n);
                    }
                });
        // Ignoring case, tc_id sorts before UserId because 't' comes before 'u'. Plain String
        // order would put UserId first, since 'U' precedes 't', and that would change the signed
        // string.
        treeMap.put("tc_id", tc_id);
        treeMap.put("UserId", UserId);
    }

    @Override
    public String connect() {
        saveConnectlog(url);
        String result = null;
        StringBuilder builder = new StringBuilder();//存放服務器的返回內容
        BufferedReader reader;//读取流
        try {
            HttpGet httpGet = new HttpGet(url);
            httpGet.addHeader("UserId", MyApplication.myUser.getUserID());
            long timestamp = System.currentTimeMillis();
            httpGet.addHeader("Timestamp",String.valueOf(timestamp));
            // nextInt may be negative, and the same value goes into both the header and the
            // signature string.
            long nonce = new SecureRandom().nextInt();
            httpGet.addHeader("nonce",String.valueOf(nonce));
            // The order is fixed: timestamp, nonce, user id and token, then the key/value pairs,
            // all joined with no separator. For example, tc_id=7 and UserId=42 add
            // "tc_id7UserId42" after the first four.
            StringBuilder order = new StringBuilder();
            order.append(timestamp);
            order.append(nonce);
            order.append(MyApplication.myUser.getUserID());
            order.append(MyApplication.Token);
            Iterator it = treeMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                Log.e("iterator", "key=" + key + ",,,value" + value);
                order.append(key);
                order.append(value);
            }
            Log.e("GetNationList","Signature"+Md5Utils.md5(order.toString()));
            httpGet.addHeader("Signature", Md5Utils.md5(order.toString()));
            HttpResponse httpResponse = lClient.execute(httpGet);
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

                // optString gives an empty string when data is missing. A reply that is not JSON
                // throws, and the method ends with null.
                JSONObject jsonObject = new JSONObject(builder.toString());
                return jsonObject.optString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            saveResultlog(builder.toString(), url);
        }
        return result;
    }
}
