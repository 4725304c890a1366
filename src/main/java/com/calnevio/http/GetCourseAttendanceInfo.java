/*
 * Fetches one page of a user's course attendance with a signed GET. The constructor builds the
 * query URL from page and userAccount, stores the same two values in a case-insensitively sorted
 * map, and opens the zhuhai shared preferences. connect signs the request from the timestamp,
 * nonce, user id, token and sorted key/value pairs hashed by Md5Utils, and saves the HTTP status
 * under getStatusCode. On status 200 with a positive total it returns the data array as
 * CourseAttendanceBean objects; every other path returns null.
 */
package com.calnevio.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseAttendanceBean;
import com.calnevio.utils.GsonFactory;
import com.calnevio.utils.LogUtils;
import com.calnevio.utils.Md5Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * GetCourseAttendanceInfo 接口: 课程出勤信息
 */
public class GetCourseAttendanceInfo extends HttpAppInterface {

    /**
     * Overwritten in the constructor by the case-insensitive map, whose order decides the order of
     * the signed pairs.
     */
    TreeMap<String, String> treeMap = new TreeMap<String, String>();
    private Context mContext;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public GetCourseAttendanceInfo(Context mContext, int page, String userAccount) {
        super(null);
        this.mContext = mContext;
        // Mode 0 is MODE_PRIVATE. editor is kept so that connect can record each response status.
        sharedPreferences = mContext.getSharedPreferences("zhuhai", 0);
        editor = sharedPreferences.edit();
        // 实例化一个TreeMap对象，Comparator接口规定了排序的具体逻辑，compareTo方法继承自
        // Comparable 接口，接下来，通过创建Comparator接口实例对象重写compare方法来做为参数
        // 传入到TreeMap的构造方法中得到的treeMap自然就按照key值来排序了
        url = "http://203.0.113.10:8080/webapi/api/Users/GetCourseAttendanceInfo?page=" + page + "&userAccount=" + userAccount;

        treeMap = new TreeMap<String, String>(
                new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return lhs.compareToIgnoreCase(rhs);
                    }
                });
        // Ignoring case, page sorts before userAccount, so page 2 and account abc give the signed
        // tail page2userAccountabc. The "" + prefix turns a null userAccount into the text null.
        treeMap.put("page", "" + page);
        treeMap.put("userAccount", "" + userAccount);
        LogUtils.e("GetCourseAttendanceInfo", url);

    }

    @Override
    public List<CourseAttendanceBean> connect() {
        saveConnectlog(url);
        StringBuilder builder = new StringBuilder();//存放服務器的返回內容
        BufferedReader reader;//读取流
        List<CourseAttendanceBean> siftList = new ArrayList<>();
        try {
            HttpGet httpGet = new HttpGet(url);
            httpGet.addHeader("UserId", MyApplication.myUser.getUserID());
            long timestamp = System.currentTimeMillis();
            httpGet.addHeader("Timestamp", String.valueOf(timestamp));
            // nextInt returns an int that is widened to long. It can be negative, and the same
            // text is both sent and signed.
            long nonce = new SecureRandom().nextInt();
            httpGet.addHeader("nonce", String.valueOf(nonce));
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
                order.append(key);
                order.append(value);
            }
            // The signature covers the same timestamp, nonce and user id already set as headers.
            // All headers must be in place before execute runs.
            httpGet.addHeader("Signature", Md5Utils.md5(order.toString()));
            HttpResponse httpResponse = lClient.execute(httpGet);
            saveStatusCode(httpResponse.getStatusLine().getStatusCode(), url);
            // commit writes synchronously, so the stored getStatusCode holds the latest status,
            // including statuses other than 200.
            editor.putString("getStatusCode", httpResponse.getStatusLine().getStatusCode() + "");
            editor.commit();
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
                // This endpoint reports its count under total, not totalCount. A total of 0 falls
                // through to the log line and then null.
                if (Integer.parseInt(jsonObject.get("total").toString()) > 0) {
                    // 解析json
                    Gson gson = GsonFactory.getGsonInstance();
                    Type listType = new TypeToken<List<CourseAttendanceBean>>() {
                    }.getType();
                    siftList = gson.fromJson(jsonObject.get("data").toString(), listType);
                    LogUtils.e("GetCourseAttendanceInfo", "data="+siftList.toString());
                    return siftList;
                }
            }
            // Reached only when the status is not 200 or total is not positive.
            LogUtils.e("GetCourseAttendanceInfo", httpResponse.getStatusLine().getStatusCode()+"");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            saveResultlog(builder.toString(), url);
        }
        return null;
    }
}
