/*
 * Fetches the comment categories with a plain GET of the inherited url plus method=CommentType. On
 * status 200 the reply is parsed as JSON, and when totalCount is above zero the TrainClassInfoList
 * array is mapped to ClassType objects with the shared Gson. Any other outcome yields null.
 */
package com.calnevio.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.ClassType;
import com.calnevio.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 获取留言分类
 */
public class GetCommentType extends HttpAppInterface {

    public GetCommentType() {
        super(null);
        // The query string is appended to url in the constructor, so every later log call sees the
        // full request address.
        url = url + "?method=CommentType";
        Log.e("GetCommentType", url);
    }

    @Override
    public List<ClassType> connect() {
        saveConnectlog(url);
        StringBuilder builder = new StringBuilder();//存放服務器的返回內容
        BufferedReader reader;//读取流
        try {
            HttpGet httpGet = new HttpGet(url);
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
                JSONObject jsonObject = new JSONObject(builder.toString());// 将返回内容转成JSON
                // Prints the whole parsed object to standard output, in addition to the
                // saveResultlog call in finally.
                System.out.println("GetCommentType   "+jsonObject);
                if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
                    // 解析json
                    Gson gson = GsonFactory.getGsonInstance();
                    Type listType = new TypeToken<List<ClassType>>() {
                    }.getType();
                    // The categories are read from the TrainClassInfoList key and typed as
                    // ClassType, so the reply must use that key name.
                    return gson.fromJson(jsonObject.get("TrainClassInfoList").toString(), listType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            saveResultlog(builder.toString(), url);
        }
        return null;
    }
}
