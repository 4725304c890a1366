/*
 * Fetches one page of training records for a given tpid and user, returning TrainingBean objects.
 * The constructor puts page, tpid and userId into both the GET query and a case-insensitive sorted
 * map. connect() appends that map, after the timestamp, nonce, logged-in user id and token, to
 * build the signed Signature header. It sends the request and expects a JSON object whose positive
 * total allows its data array to be parsed. A zero total, a non-200 status or any exception
 * returns null.
 */
package com.calnevio.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.TrainingBean;
import com.calnevio.utils.GsonFactory;
import com.calnevio.utils.Md5Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetPlanTrainList extends HttpAppInterface{

    TreeMap<String, String> treeMap = new TreeMap<>();
    public GetPlanTrainList(int page, int tpid, final String userId) {
        super(null);
        url = "http://203.0.113.10:8080/webapi/api/Users/GetPlanTrainList" +
                "?page=" + page +
                "&tpid=" + tpid +
                "&userId=" + userId;
        // Keys compare ignoring case, giving the signature order page, tpid, userId.
        treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        treeMap.put("page", "" + page);
        treeMap.put("tpid", "" + tpid);
        treeMap.put("userId", userId);
        Log.e("GetTrainPeriodList",url);
    }

    @Override
    public List<TrainingBean> connect() {
        saveConnectlog(url);
        StringBuilder result = new StringBuilder();


        try {
            HttpGet request = new HttpGet(url);

            request.addHeader("UserId", MyApplication.myUser.getUserID());
            long timestamp = System.currentTimeMillis();
            request.addHeader("Timestamp", String.valueOf(timestamp));
            long randomNonce = new SecureRandom().nextInt();
            request.addHeader("nonce", String.valueOf(randomNonce));
            // For example, timestamp 1000, nonce 3, user "7", token "t", page 1, tpid 5 and userId
            // "7" give "100037tpage1tpid5userId7" before hashing.
            StringBuilder s = new StringBuilder();
            s.append(timestamp);
            s.append(randomNonce);
            s.append(MyApplication.myUser.getUserID());
            s.append(MyApplication.Token);
            Iterator<Map.Entry<String, String>> iterator = treeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Writes each signed key and value to the log as the signature text is built.
                Log.e("iterator", "key=" + key + ",,,value" + value);
                s.append(key);
                s.append(value);
            }
            request.addHeader("Signature", Md5Utils.md5(s.toString()));

            HttpResponse response = lClient.execute(request);
            saveStatusCode(response.getStatusLine().getStatusCode(),url);

            if (HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()) {
                InputStream is = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String tem;
                while ((tem = reader.readLine()) != null) result.append(tem);
                // The object needs a numeric total; if it is missing or malformed, the exception
                // is caught below and null is returned.
                JSONObject object = new JSONObject(result.toString());
                // Only a positive total parses data; 0 returns null, the same as a failed call.
                if (Integer.parseInt(object.get("total").toString()) > 0) {
                    Gson mGson = GsonFactory.getGsonInstance();
                    Type type = new TypeToken<List<TrainingBean>>() {}.getType();
                    return mGson.fromJson(object.get("data").toString(), type);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Records the body text read so far on every exit, including the successful return.
            saveResultlog(result.toString(),url);
        }
        return null;
    }
}
