/*
 * Fetches the first page of a user's training list with a plain, unsigned GET. connect reads the
 * body and maps its data array to TrainClassInfo beans. There is no count check, so an empty data
 * array gives an empty list. A non-200 status or any exception, such as a missing data key, yields
 * null, and the body read so far is passed to saveResultlog.
 */
package com.calnevio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.TrainClassInfo;
import com.calnevio.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetTrainningClasstwo extends HttpAppInterface
{
    /**
     * Base path for the request; the constructor appends the endpoint and query to it and
     * overwrites the inherited url.
     */
    private final String Url = "http://203.0.113.10:8080/webapi/api/Users/";

    public GetTrainningClasstwo(String userId)
    {
        super(null);
        // The page is fixed at 1 and userId is concatenated without encoding.
        url = Url + "GetTrainList?page=1&userId=" + userId;
    }

    @Override
    public List<TrainClassInfo> connect()
    {
        StringBuilder sb = new StringBuilder();
        saveConnectlog(url);
        try
        {
            HttpGet lHttpGet = new HttpGet(url);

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
                Gson gson = GsonFactory.getGsonInstance();
                Type listType = new TypeToken<List<TrainClassInfo>>()
                {
                }.getType();
                // JSONObject.get throws when data is absent; the catch then turns that into null.
                return gson.fromJson(jsonObject.get("data")
                        .toString(), listType);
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
            // Runs on every path, so the result log gets the body text even after an early return.
            saveResultlog(sb.toString(), url);
        }
        return null;
    }

}
