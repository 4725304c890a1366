/*
 * Registers an account, or asks for an SMS code, by POSTing a form to the inherited url with the
 * inherited client. The constructor queues the method name and the three fields in
 * lNameValuePairs. connect() sends them UTF-8 encoded and logs the request, the status code and
 * the body. It returns the whole body only on HTTP 200; any other status or an exception gives "".
 */
package com.calnevio.http;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册账号。参数：1、手机号 2、密码 3、短信验证码（为空时请求发送验证码）
 * 使用Post方式。返回 "1" 成功、"2" 手机号已注册、"0" 失败、"3" 验证码错误；请求失败返回 ""。
 */
public class GetCreateAccount extends HttpAppInterface {

    public GetCreateAccount(String mobileNo, String pwd, String smgCode) {
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method", "CreateAccount"));
        lNameValuePairs.add(new BasicNameValuePair("UserMobile", mobileNo));
        lNameValuePairs.add(new BasicNameValuePair("UserPwd", pwd));
        lNameValuePairs.add(new BasicNameValuePair("SmsCode", smgCode));
    }

    @Override
    public String connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
            HttpResponse httpRes = lClient.execute(httpPost);
            saveStatusCode(httpRes.getStatusLine().getStatusCode(), url);
            if (HttpStatus.SC_OK == httpRes.getStatusLine().getStatusCode()) {
                InputStream is = httpRes.getEntity().getContent();
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                // readLine drops line breaks, so a multi-line body is joined into one string, for
                // example "1" comes back as "1".
                while ((line = in.readLine()) != null) {
                    s.append(line);
                }
                return s.toString();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Runs on every path, the early return included, so the result log gets the body read
            // so far, or "" after a non-200 status.
            saveResultlog(s.toString(), url);
        }
        return "";
    }
}
