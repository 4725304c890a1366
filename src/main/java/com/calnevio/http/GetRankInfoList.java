/*
 * Fetches a ranking list of one type with a GET request and returns it as RankInfo beans. The
 * constructor appends the query string to the inherited url. connect reads the JSON reply object,
 * checks totalCount and maps the RankInfoList array with Gson. It returns null for a zero count, a
 * non-200 status or any exception, and it logs the URL, status and body through the inherited save
 * methods.
 */
package com.calnevio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.RankInfo;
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

/**
 * 榜单信息列表
 * 
 */
public class GetRankInfoList extends HttpAppInterface {

    /**
     * Keeps the rank type given to the constructor; the request carries the same value in the URL.
     */
    public String ranktypes;

    /**
     * 参数：1、榜单类型 2、排序数量
     * 
     * @param ranktypes
     * @param totalCount
     */
    public GetRankInfoList(String ranktypes, int totalCount) {
        super(null);
        this.ranktypes = ranktypes;
        // Example: ranktypes "score" and totalCount 20 append
        // "?method=getRankInfoList&ranktype=score&totalCount=20&Portal=1". The += needs the
        // inherited url to have no query yet, and the values are not encoded.
        url += "?method=getRankInfoList" + "&ranktype=" + ranktypes + "&totalCount=" + totalCount + "&Portal=1";
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<RankInfo> connect() {
        saveConnectlog(url);
        StringBuilder result = new StringBuilder();
        List<RankInfo> lRankInfo = null;
        HttpGet httpGetRankList;
        try {
            httpGetRankList = new HttpGet(url);

            HttpResponse httpResponseRankList = lClient.execute(httpGetRankList);
            saveStatusCode(httpResponseRankList.getStatusLine().getStatusCode(), url);
            if (HttpStatus.SC_OK == httpResponseRankList.getStatusLine().getStatusCode()) {
                InputStream content = httpResponseRankList.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(content, "UTF-8"));

                String s = "";
                while ((s = br.readLine()) != null) {
                    result.append(s);
                }
                JSONObject json = new JSONObject(result.toString());

                // A missing or non-numeric totalCount throws and is caught; a count of 0 or less
                // skips mapping, so callers get null instead of an empty list.
                if (Integer.parseInt(json.get("totalCount").toString()) > 0) {
                    Gson gson = GsonFactory.getGsonInstance();
                    Type findType = new TypeToken<List<RankInfo>>() {
                    }.getType();

                    // Only RankInfoList is mapped, and the other keys of the reply are ignored.
                    lRankInfo = gson.fromJson(json.get("RankInfoList").toString(), findType);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Logs whatever body text was read, even when parsing failed.
            saveResultlog(result.toString(), url);
        }
        return lRankInfo;
    }
}
