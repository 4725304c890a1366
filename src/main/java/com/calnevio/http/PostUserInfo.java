/*
 * Sends a Register request with Type update for the current user. It carries the user ID, the
 * mobile number and an ExtInfo value built from the number's carrier plus a fixed platform label;
 * every other profile field goes as an empty string. The carrier is chosen by three static checks
 * that match the number against prefix patterns for China Mobile, China Telecom and China Unicom.
 * connect builds its own HTTP client with 60-second timeouts and does not return the server's
 * reply.
 */
package com.calnevio.http;

import com.calnevio.application.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class PostUserInfo {
    /**
     * This stays "" when no carrier pattern matches, and ExtInfo then becomes "|" plus the
     * platform label. It is a field, so a value set by one connect call remains when a later call
     * matches nothing.
     */
    private String phoneYY = "";
    String totalUrl;
    /**
     * This list is filled inside connect and never cleared, so a second call on the same object
     * also sends the pairs added by the first call.
     */
    List<NameValuePair> lNameValuePairs = new ArrayList<NameValuePair>();
    String urlHead="www.portal2.example/ipad/default.aspx?Portal=1&method=Register&UserID=cs1&UserMobile=";
    String urlEnd = "&Type=update&UserName=&UserDepart=&UserPwd=&UserEmail=&UserGroupID=&UserIdCard=&UserZhiWu=&UserDegree=&UserSex=&UserBrith=&UserAddr=&ZipCode=&PhoneNo=&Province=&City=&City1=";
    String urlEnd_test = "&ExtInfo="+"中国移动"+"|"+"苹果"+"&Type=update&UserName=&UserDepart=&UserPwd=&UserEmail=&UserGroupID=&UserIdCard=&UserZhiWu=&UserDegree=&UserSex=&UserBrith=&UserAddr=&ZipCode=&PhoneNo=&Province=&City=&City1=";
    String url = "http://www.training.example//ipad/default.aspx";

    public void connect() {
        lNameValuePairs.add(new BasicNameValuePair("method", "Register"));
        lNameValuePairs.add(new BasicNameValuePair("UserID", MyApplication.myUser.getUserID()));
        lNameValuePairs.add(new BasicNameValuePair("UserMobile", MyApplication.myUser.getMobileNUM()));
        // The checks run in the order mobile, telecom, unicom, and the first match sets phoneYY.
        // For example, "18012345678" fails the mobile prefixes, because the 8 is followed by 0,
        // which is outside 2-4, 7 and 8, and it matches telecom's 8[019].
        if(isChinaMobilePhoneNum(MyApplication.myUser.getMobileNUM())){
            phoneYY="中国移动";
        }else if (isChinaTelecomPhoneNum(MyApplication.myUser.getMobileNUM())){
            phoneYY = "中国电信";
        }else if(isChinaUnicomPhoneNum(MyApplication.myUser.getMobileNUM())){
            phoneYY = "中国联通";
        }
        lNameValuePairs.add(new BasicNameValuePair("ExtInfo", phoneYY+"|"+"安卓"));
        lNameValuePairs.add(new BasicNameValuePair("Type", "update"));
        lNameValuePairs.add(new BasicNameValuePair("UserName", ""));
        lNameValuePairs.add(new BasicNameValuePair("UserDepart", ""));
        lNameValuePairs.add(new BasicNameValuePair("UserPwd", ""));
        lNameValuePairs.add(new BasicNameValuePair("UserEmail", ""));
        lNameValuePairs.add(new BasicNameValuePair("UserGroupID", ""));
        lNameValuePairs.add(new BasicNameValuePair("UserIdCard", ""));
        lNameValuePairs.add(new BasicNameValuePair("UserZhiWu", ""));
        lNameValuePairs.add(new BasicNameValuePair("UserDegree", ""));
        lNameValuePairs.add(new BasicNameValuePair("UserSex", ""));
        lNameValuePairs.add(new BasicNameValuePair("UserBrith", ""));
        lNameValuePairs.add(new BasicNameValuePair("UserAddr", ""));
        lNameValuePairs.add(new BasicNameValuePair("ZipCode", ""));
        lNameValuePairs.add(new BasicNameValuePair("PhoneNo", ""));
        lNameValuePairs.add(new BasicNameValuePair("Province", ""));
        lNameValuePairs.add(new BasicNameValuePair("City", ""));
        lNameValuePairs.add(new BasicNameValuePair("City1", ""));

        try {
            totalUrl = urlHead + MyApplication.myUser.getMobileNUM() + urlEnd_test;
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
            HttpConnectionParams.setSoTimeout(params, 60 * 1000);
            // A fresh client is built on each call, with the same 60-second connect and read
            // timeouts and default-proxy routing that HttpAppInterface sets up.
            DefaultHttpClient lClient = new DefaultHttpClient(params);
            lClient.setRoutePlanner(new org.apache.http.impl.conn.ProxySelectorRoutePlanner(lClient.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));
            HttpResponse response = lClient.execute(post);
            response.getStatusLine().getStatusCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each pattern accepts an 11-digit number: a 1, then a two-digit carrier prefix, then 8 more
     * digits, or one of the listed 170x prefixes followed by 7 more digits. For example,
     * "13912345678" matches 3[4-9] here.
     */
    private static final String CHINA_MOBILE_PATTERN = "(^1(3[4-9]|4[7]|5[0-27-9]|7[8]|8[2-478])\\d{8}$)|(^1705\\d{7}$)";
    private static final String CHINA_UNICOM_PATTERN = "(^1(3[0-2]|4[5]|5[256]|7[6]|8[56])\\d{8}$)|(^1709\\d{7}$)";
    private static final String CHINA_TELECOM_PATTERN = "(^1(33|53|77|8[019])\\d{8}$)|(^1700\\d{7}$)";

    /**
     * find is used, but every pattern is anchored with ^ and $, so the whole string must match;
     * the pattern is compiled afresh on each call.
     */
    private static boolean match(String pattern, String str) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        return m.find();
    }


    /**
     * 判断是否为中国电信手机号码
     *
     * @param phoneNum the phone num
     * @return the boolean true表示是电信手机号码，false表示不是电信的
     */
    public static boolean isChinaTelecomPhoneNum(String phoneNum) {
        // Null or blank input is rejected up front, but a non-blank number is matched untrimmed,
        // so " 18012345678" with a leading space returns false.
        if (null == phoneNum || phoneNum.trim().equals("")) {
            return false;
        } else {
            return match(CHINA_TELECOM_PATTERN, phoneNum);
        }
    }

    /**
     * 判断是否为中国移动手机号码
     *
     * @param phoneNum the phone num
     * @return the boolean true表示是移动手机号码，false表示不是移动的
     */
    public static boolean isChinaMobilePhoneNum(String phoneNum) {
        // Same guard as the telecom check; connect tries this mobile pattern first.
        if (null == phoneNum || phoneNum.trim().equals("")) {
            return false;
        } else {
            return match(CHINA_MOBILE_PATTERN, phoneNum);
        }
    }

    /**
     * 判断是否为中国联通手机号码
     *
     * @param phoneNum the phone num
     * @return the boolean true表示是联通手机号码，false表示不是联通的
     */
    public static boolean isChinaUnicomPhoneNum(String phoneNum) {
        if (null == phoneNum || phoneNum.trim().equals("")) {
            return false;
        } else {
            return match(CHINA_UNICOM_PATTERN, phoneNum);
        }
    }
}
