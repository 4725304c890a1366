/*
 * Fetches sign-up information for a tc_id and user with a signed GET request and returns it as a
 * SignUpBean. The constructor puts both values in the query string and in a case-insensitively
 * ordered treeMap. connect adds UserId, Timestamp, nonce and an MD5 Signature header, built from
 * the timestamp, nonce, logged-in user id, MyApplication.Token and the sorted pairs. It then maps
 * the reply's data field. A non-200 status or any exception yields null.
 */
package com.calnevio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.SignUpBean;
import com.calnevio.utils.GsonFactory;
import com.calnevio.utils.Md5Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * 根据培训编号查看培训报名信息
 */
public class GetSignupInfo extends HttpAppInterface {

    public GetSignupInfo(String Tc_id, String UserId) {
        super(null);
        // The values are concatenated unencoded, and the same two values go into treeMap so the
        // signature covers what the query carries.
        url = "http://203.0.113.10:8080/webapi/api/Users/GetSignupInfo?tc_id=" + Tc_id + "&UserId=" + UserId;

        // parameters are signed in case-insensitive key order
        treeMap = new TreeMap<String, String>(new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return ((String) lhs).compareToIgnoreCase((String) rhs);
            }
        });
        // Example: compareToIgnoreCase sorts "tc_id" before "UserId" because 't' precedes 'u'. The
        // default String order would put "UserId" first because 'U' sorts before 't', which would
        // change the signature source.
        treeMap.put("tc_id", Tc_id);
        treeMap.put("UserId", UserId);


    }

    /**
     * This default-ordered map is built before the constructor body runs, and the constructor
     * replaces it with the comparator-ordered map.
     */
    TreeMap<String, String> treeMap = new TreeMap<String, String>();

    @Override
    public SignUpBean connect() {
        saveConnectlog(url);
        StringBuilder result = new StringBuilder();
        SignUpBean lSignUpBean = null;
        HttpGet httpGetTest;
        try {
            httpGetTest = new HttpGet(url);

            // The header id comes from MyApplication.myUser, not from the UserId argument; a null
            // myUser throws, which is caught, and null is returned.
            httpGetTest.addHeader("UserId", MyApplication.myUser.getUserID());

            Long tsLong = System.currentTimeMillis();
            httpGetTest.addHeader("Timestamp", String.valueOf(tsLong));

            // Seeding with the timestamp means the nonce is fixed for a given millisecond.
            Random num = new Random(tsLong);
            int nonceInt = num.nextInt();
            httpGetTest.addHeader("nonce", String.valueOf(nonceInt));


            // signature source: timestamp + nonce + user id + token + sorted key/value pairs
            StringBuilder sbsign = new StringBuilder();
            // Example: timestamp 1000, nonce 7, user "u1", token "tk", tc_id "c9" give the source
            // "10007u1tktc_idc9UserIdu1".
            sbsign.append(tsLong);
            sbsign.append(nonceInt);
            sbsign.append(MyApplication.myUser.getUserID());
            sbsign.append(MyApplication.Token);
            Iterator iter = treeMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                sbsign.append(key);
                sbsign.append(val);
            }


            // Changing the order or content of the appends above changes this hash.
            httpGetTest.addHeader("Signature", Md5Utils.md5(sbsign.toString()));

            HttpResponse httpResponseTestList = lClient.execute(httpGetTest);
            saveStatusCode(httpResponseTestList.getStatusLine().getStatusCode(), url);
            if (HttpStatus.SC_OK == httpResponseTestList.getStatusLine().getStatusCode()) {

                InputStream content = httpResponseTestList.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(content, "UTF-8"));

                String s = "";
                while ((s = br.readLine()) != null) {
                    result.append(s);
                }
                if (result.toString() != null) {
                    // The body must be a JSON object; anything else throws and is caught.
                    JSONObject json = new JSONObject(result.toString());

                    Gson gson = GsonFactory.getGsonInstance();
                    Type findType = new TypeToken<SignUpBean>() {
                    }.getType();

                    // getString throws if the data key is absent. The text of that value is mapped
                    // to a single SignUpBean, and the other keys are ignored.
                    lSignUpBean = gson.fromJson(json.getString("data"), findType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Logs the full, partial or empty body text whichever way the request ended.
            saveResultlog(result.toString(), url);
        }
        return lSignUpBean;
    }

}
