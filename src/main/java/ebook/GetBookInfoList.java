/*
 * Requests one page of books of a given type with a form-encoded POST, and turns the
 * "bookInfoList" JSON array into BookInfo objects with Gson. The constructor fills the inherited
 * parameter list and connect sends it, logging the URL, status and body through the
 * HttpAppInterface helpers. The result is null unless the server answers 200 with a positive
 * totalCount.
 */
package ebook;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.http.HttpAppInterface;
import com.calnevio.utils.GsonFactory;

import ebook.bean.BookInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetBookInfoList extends HttpAppInterface {
	
	public GetBookInfoList(int PageCount, int Page,int BookTypeID) {
		super(null);
		// These pairs are sent as the POST body; for PageCount 10, Page 2 and BookTypeID 3 it
		// encodes as method=getBookInfoList&PageCount=10&Page=2&Portal=1&BookTypeID=3.
		lNameValuePairs.add(new BasicNameValuePair("method", "getBookInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("PageCount",String.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page",String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "1"));
		lNameValuePairs.add(new BasicNameValuePair("BookTypeID", String.valueOf(BookTypeID)));
		// Only a printed GET-style equivalent for the logs; the request itself uses POST.
		System.out.println("bookurl="+url+"?method=getBookInfoList&PageCount="+String.valueOf(PageCount)+"&Page="+String.valueOf(Page)+"&Portal=1&BookTypeID="+String.valueOf(BookTypeID));
	}

	@Override
	public List<BookInfo> connect() {
		List<BookInfo> result = null;
		saveConnectlog(url);
		HttpResponse response;
		InputStream in = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			HttpPost httppost = new HttpPost(url);
			// 设置HTTP POST请求参数必须用NameValuePair对象
			httppost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
			response = lClient.execute(httppost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
				in = response.getEntity().getContent();
				reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line = null;
				while ((line = reader.readLine()) != null)
					sb.append(line);
				JSONObject jsonObj = new JSONObject(sb.toString());
				// totalCount must be present and an integer, or the exception lands in the catch
				// and null is returned; zero also gives null rather than an empty list.
				if(Integer.parseInt(jsonObj.get("totalCount").toString())>0){
					Gson gson = GsonFactory.getGsonInstance();
					// The anonymous TypeToken subclass keeps the List<BookInfo> element type,
					// which Gson needs to build BookInfo objects instead of maps.
					Type type = new TypeToken<List<BookInfo>>() {
					}.getType();
					List<BookInfo> dataList = gson.fromJson(jsonObj.get("bookInfoList").toString(), type);
					System.out.println("dataList:"+dataList.toString());
					result = dataList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Logs the body read so far, on success and failure alike.
			saveResultlog(sb.toString(), url);
		}
		return result;
	}

}
