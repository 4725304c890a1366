/*
 * Opens HTTP connections for file downloads and hands the open connection to the caller, who reads
 * the body and must disconnect it; any failure yields null after the connection is closed. The
 * second overload asks for the content from a byte offset onward, so a partial download can
 * resume.
 */
package com.calnevio.http;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUrlConnectionUtil {

    /**
     * @param path 网络地址
     * @return 从网络下载文件
     */
    public static HttpURLConnection download(String path) {
        HttpURLConnection httpURLConnection = null;
        try {
            //创建远程url连接对象
            URL url = new URL(path);
            //通过远程连接对象打开一个连接，强转成httpURLConnection类
            httpURLConnection = (HttpURLConnection) url.openConnection();
            //设置字符集
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            //设置连接主机超时：5000毫秒
            httpURLConnection.setConnectTimeout(5000);
            //开始连接
            httpURLConnection.connect();
            // Only the 5-second connect timeout is set; the read timeout keeps the
            // HttpURLConnection default of 0, which means wait indefinitely.
            int responseCode = httpURLConnection.getResponseCode();
            // Only status 200 counts as success; any other status closes the connection and falls
            // through to return null.
            if (responseCode == 200) {
                return httpURLConnection;
            } else {
                Log.e("HttpURLConnection", "请求失败");
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HttpURLConnection", "发生异常，请求失败");
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * @param path 网络地址
     * @return 从网络下载文件
     */
    public static HttpURLConnection download(String path, long currentLength) {
        HttpURLConnection httpURLConnection = null;
        // currentLength is the number of bytes already saved; for example, 1024 sends the header
        // "Range: bytes=1024-", which asks for byte 1024 through the end.
        try {
            //创建远程url连接对象
            URL url = new URL(path);
            //通过远程连接对象打开一个连接，强转成httpURLConnection类
            httpURLConnection = (HttpURLConnection) url.openConnection();
            //设置字符集
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            //设置连接主机超时：5000毫秒
            httpURLConnection.setConnectTimeout(5000);
            // 设置获取内容范围
            httpURLConnection.setRequestProperty("Range", "bytes=" + currentLength + "-");
            //开始连接
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            // A 206 means the server honoured the range and the body starts at currentLength. A
            // 200 means it sent the whole file from byte 0, so the caller must check
            // getResponseCode to know whether to append or overwrite.
            if (responseCode == 200 || responseCode ==  206) { // 服务器可能忽略范围而返回全部内容
                Log.e("断点续传", "请求成功");
                return httpURLConnection;
            } else {
                Log.e("HttpURLConnection", "请求失败");
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HttpURLConnection", "发生异常，请求失败");
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return null;
    }
}
