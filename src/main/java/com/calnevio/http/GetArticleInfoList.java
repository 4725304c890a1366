/*
 * Fetches one page of articles in a channel. The constructor queues the method name, the page size
 * as PageCount, the page number and channel_id as form fields, and connect POSTs them to the
 * inherited url. When totalCount in the JSON reply is above zero, the articleInfoList array is
 * mapped to ArticleInfo objects. Any other status, a zero count or an exception yields null.
 */
package com.calnevio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.bean.ArticleInfo;
import com.calnevio.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 获取栏目内文章列表
 */
public class GetArticleInfoList extends HttpAppInterface {
	
	public GetArticleInfoList(int count, int page, String channelID) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "getArticleInfoList"));
		// count is the page size and page is the page number, both sent as decimal text. For
		// example, count 20 and page 3 send PageCount=20 and Page=3.
		lNameValuePairs.add(new BasicNameValuePair("PageCount", String.valueOf(count)));
		lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(page)));
		lNameValuePairs.add(new BasicNameValuePair("channel_id", channelID));
	}
	
	@Override
	public List<ArticleInfo> connect() {
		saveConnectlog(url);
		StringBuilder builder = new StringBuilder();//存放服務器的返回內容
		BufferedReader reader;//读取流
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));
			HttpResponse httpResponse = lClient.execute(httpPost);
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
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					// 解析json
					Gson gson = GsonFactory.getGsonInstance();
					Type listType = new TypeToken<List<ArticleInfo>>() {
					}.getType();
					// The array key starts in lower case here, unlike ChannelInfoList in the
					// channel requests. If the key is absent, get throws and the catch turns that
					// into null.
					return gson.fromJson(jsonObject.get("articleInfoList").toString(), listType);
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
