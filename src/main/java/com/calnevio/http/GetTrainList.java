/*
 * Fetches one page of a user's training list through a signed GET. The constructor builds the
 * query url from page and user id and mirrors both parameters in a case-insensitively ordered
 * TreeMap. connect adds UserId, Timestamp and nonce headers, then a Signature header that is the
 * MD5 of timestamp, nonce, the logged-in user id, MyApplication.Token and each key-value pair of
 * the map in order. GetToken has to have stored the token beforehand. A positive total yields the
 * data array as TrainingBean list; a zero total, non-200 status or exception yields null.
 */
package com.calnevio.http;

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
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetTrainList extends HttpAppInterface
{
    /**
     * The constructor replaces this map with a case-insensitive one, so only the replacement holds
     * the signed parameters.
     */
    TreeMap<String, String> treeMap = new TreeMap<String, String>();
    public GetTrainList(int page,String userid)
    {
        super(null);
        url = "http://203.0.113.10:8080/webapi/api/Users/GetTrainList?page="
                +page+"&UserId="+userid;
        // The comparator changes the order here: by default "UserId" (capital U) sorts before
        // "page", but ignoring case "page" comes first, giving the tail
        // "page<page>UserId<userid>".
        treeMap = new TreeMap<String, String>(new Comparator<String>()
        {
            @Override
            public int compare(String lhs, String rhs)
            {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        treeMap.put("page", page+"");
        // The userid parameter is signed here, while the header and the signed id below come from
        // MyApplication.myUser; if userid is null, the signed tail contains the text "null".
        treeMap.put("UserId", userid);

    }

    @Override
    public List<TrainingBean> connect()
    {
        StringBuilder sb = new StringBuilder();
        saveConnectlog(url);

        try
        {
            HttpGet lHttpGet = new HttpGet(url);


            lHttpGet.addHeader("UserId", MyApplication.myUser.getUserID());
            long timestamp = System.currentTimeMillis();
            lHttpGet.addHeader("Timestamp", String.valueOf(timestamp));
            Random random = new SecureRandom();

            // The nonce is held in a variable so that the header and the signature input use the
            // same value.
            int nonce = random.nextInt();
            lHttpGet.addHeader("nonce", String.valueOf(nonce));

            // Signature: md5 of timestamp, nonce, user id, token and the sorted query parameters
            StringBuffer sb1 = new StringBuffer();
            // Worked example: timestamp 1000, nonce 42, logged-in user "u1", token "T", page 1,
            // userid "u1" give "100042u1Tpage1UserIdu1" to hash.
            sb1.append(timestamp);
            sb1.append(nonce);
            sb1.append(MyApplication.myUser.getUserID());
            sb1.append(MyApplication.Token);
            Iterator<Map.Entry<String, String>> it = treeMap
                    .entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> item = it.next();

                String key = item.getKey();
                String value = item.getValue();

                sb1.append(key).append(value);
            }
            lHttpGet.addHeader("Signature", Md5Utils.md5(sb1.toString()));


            HttpResponse lResponse = lClient.execute(lHttpGet);
            saveStatusCode(lResponse.getStatusLine().getStatusCode(), url);

            if (HttpStatus.SC_OK == lResponse.getStatusLine().getStatusCode())
            {
                InputStream in = lResponse.getEntity().getContent();
                String line = "";
                BufferedReader buff = new BufferedReader(new InputStreamReader(
                        in, "UTF-8"));
                while ((line = buff.readLine()) != null)
                {
                    sb.append(line);
                }
                JSONObject jsonObject = new JSONObject(sb.toString());
                // total gates the mapping; a missing or non-numeric total throws and ends in null
                // through the catch.
                int total = Integer.parseInt(jsonObject.get("total").toString());
                if (total > 0) {
                    Gson gson = GsonFactory.getGsonInstance();
                    Type listType = new TypeToken<List<TrainingBean>>()
                    {
                    }.getType();
                    // The data array is mapped to TrainingBean objects through the generic type
                    // captured by the TypeToken.
                    return gson.fromJson(jsonObject.get("data").toString(), listType);
                } else {
                    return null;
                }
            }
            else
            {
                return null;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on every path, so the result log gets the body read so far, or an empty string
            // if reading never began.
            saveResultlog(sb.toString(), url);
        }
        return null;
    }

}
