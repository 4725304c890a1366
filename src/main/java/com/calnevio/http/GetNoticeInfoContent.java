/*
 * Fetches the content of a single notice by id and returns it as a NoticeInfo parsed by the shared
 * Gson instance. The request is a plain GET on the inherited client, with no signature headers.
 * The body is read whole into a byte array by readBytes before decoding. A non-200 status or any
 * exception gives null.
 */
package com.calnevio.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.NoticeInfo;
import com.calnevio.utils.GsonFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class GetNoticeInfoContent extends HttpAppInterface{


    public GetNoticeInfoContent(int noticeId) {
        super(null);
        // Appends the query to whatever url the superclass constructor left in the field.
        this.url += "?method=getNoticeInfoContent&Noticeid=" + noticeId;
        Log.e("GetNoticeInfoContent",url);
    }

    @Override
    public NoticeInfo connect() {
        saveConnectlog(url);
        StringBuilder result = new StringBuilder();
        try {
            HttpGet request = new HttpGet(url);
            HttpResponse response = lClient.execute(request);
            saveStatusCode(response.getStatusLine().getStatusCode(),url);
            if (HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()) {
                InputStream responseStream = response.getEntity().getContent();
                byte[] bytes = readBytes(responseStream);//将输入流转字节数组
                // Decodes with the platform default charset, since no charset is given.
                String str = new String(bytes);//由字节数组构造字符串
                Gson gson = GsonFactory.getGsonInstance();
                Type type = new TypeToken<NoticeInfo>() {}.getType();
                return gson.fromJson(str,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The body goes through readBytes rather than result, so the text logged here stays
            // empty.
            saveResultlog(result.toString(),url);
        }
        return null;
    }
    /**
     * Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte body is read as
     * 1024, 1024 and 452. It then closes the buffered stream, which closes the stream passed in.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        BufferedInputStream bufin = new BufferedInputStream(in);
        int buffSize = 1024;
        ByteArrayOutputStream out = new ByteArrayOutputStream(buffSize);
        byte[] temp = new byte[buffSize];
        int size = 0;
        while ((size = bufin.read(temp)) != -1) {
            out.write(temp, 0, size);
        }
        bufin.close();
        return out.toByteArray();
    }
}
