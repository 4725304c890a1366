/*
 * Fetches a user's training classes with a plain GET that carries no signing headers. The
 * constructor appends a method query to the inherited url. connect reads the body, checks
 * totalCount, and maps the TrainClassInfoList array to TrainClassInfo beans with the shared Gson
 * instance. A zero totalCount, non-200 status or exception yields null, and the body read so far
 * is passed to saveResultlog on every path.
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

public class GetTrainningClass extends HttpAppInterface
{
    public GetTrainningClass(String userId)
    {
        super(null);
        // url += keeps the base set by the parent and appends to it; page, PageCount and typeid
        // are fixed at 1, 20 and 0, so only the first page of 20 is requested.
        url += "?method=getTrainningClass&page=1&PageCount=20";
        // The user id is concatenated as given, with no encoding.
        url += "&UserID="+userId+"&typeid=0";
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
                // totalCount decides whether the list is mapped at all; a missing or non-numeric
                // value throws and ends in null through the catch.
                int totalCount = Integer.parseInt(jsonObject.get("totalCount")
                        .toString());
                if (totalCount > 0)
                {
                    Gson gson = GsonFactory.getGsonInstance();
                    Type listType = new TypeToken<List<TrainClassInfo>>()
                    {
                    }.getType();
                    // The TypeToken keeps the generic List<TrainClassInfo> type at runtime so that
                    // Gson produces typed beans.
                    return gson.fromJson(jsonObject.get(
                            "TrainClassInfoList").toString(), listType);
                }
                else
                {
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
            // Runs after either return and after the catch, so the log always gets the body text
            // read so far.
            saveResultlog(sb.toString(), url);
        }
        return null;
    }

}
