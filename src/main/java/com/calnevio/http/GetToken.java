/*
 * Requests a signing token for a user and keeps it for later signed requests. connect sends a GET
 * with UserId, Timestamp and nonce headers and reads the body. It takes the body's Data string,
 * parses that as a nested JSON object and copies its SignToken into MyApplication.Token.
 * GetTrainList, GetTrainClassList and GetTrainPeriod append that Token when they build their
 * Signature headers, so this call has to come first. The Data string is returned, or null on a
 * non-200 status or any exception.
 */
package com.calnevio.http;

import android.text.TextUtils;
import android.util.Log;

import com.calnevio.application.MyApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetToken extends HttpAppInterface
{
    public GetToken(String userId)
    {
        super(null);

        // Replaces whatever url the parent set; the user id is concatenated as given, with no URL
        // encoding.
        url = "http://203.0.113.10:8080/webapi/api/Values/GetToken?UserId="
                + userId;
        Log.e("GetToken", url);
    }

    @Override
    public String connect()
    {
        StringBuilder sb = new StringBuilder();
        saveConnectlog(url);
        try
        {
            HttpGet lHttpGet = new HttpGet(url);
            // The header takes the id of the logged-in MyApplication.myUser, not the userId passed
            // to the constructor; if myUser is null this throws and connect returns null.
            lHttpGet.addHeader("UserId", MyApplication.myUser.getUserID());

            long timestamp = System.currentTimeMillis();
            lHttpGet.addHeader("Timestamp", String.valueOf(timestamp));
            Random random = new SecureRandom();
            // nextInt spans the whole int range, so the nonce header can be negative, for example
            // "-1402239817".
            lHttpGet.addHeader("nonce", String.valueOf(random.nextInt()));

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
                String data = jsonObject.optString("Data");
                // Data arrives as a string that itself holds JSON, hence the second parse. When
                // Data is missing or empty, optString gives "", Token keeps its previous value,
                // and "" is returned rather than null.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject object=new JSONObject(data);
                    String token = object.optString("SignToken");
                    Log.e("GetToken", "signToken received");
                    MyApplication.Token=token;
                }
                return data;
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
            // Runs on every path, including the early returns, so the log always gets the body
            // text read so far.
            saveResultlog(sb.toString(), url);
        }
        return null;
    }

}
