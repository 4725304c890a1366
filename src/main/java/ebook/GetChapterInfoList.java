/*
 * Requests one page of chapters for a book with a form-encoded POST, and maps the
 * "chapterInfoList" JSON array onto ChapterInfo objects with Gson. The constructor fills the
 * inherited parameters and connect posts them, logging the URL, status and body via
 * HttpAppInterface. A list comes back only for a 200 response whose totalCount is above zero;
 * every other outcome gives null.
 */
package ebook;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.http.HttpAppInterface;
import com.calnevio.utils.GsonFactory;

import ebook.bean.ChapterInfo;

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

public class GetChapterInfoList extends HttpAppInterface {

	public GetChapterInfoList(int PageCount, int Page,int BookNameID) {
		super(null);
		// For PageCount 20, Page 1 and BookNameID 7 the body is
		// method=getBookChapterInfoList&PageCount=20&Page=1&BookNameID=7&Portal=1.
		lNameValuePairs.add(new BasicNameValuePair("method", "getBookChapterInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("PageCount",String.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page",String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("BookNameID",String.valueOf(BookNameID)));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "1"));
		
		// Logs a GET-style equivalent only; the request is sent as POST.
		Log.e("book2url=", url+"?method=getBookChapterInfoList&BookNameID="+String.valueOf(BookNameID)+"&PageCount="+String.valueOf(PageCount)+"&Page="+String.valueOf(Page)+"&Portal=1");
	}

	@Override
	
	public List<ChapterInfo> connect() {
		List<ChapterInfo> result = null;
		saveConnectlog(url);
		HttpResponse response;
		InputStream in = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {

			HttpPost httppost = new HttpPost(url);
			// Parameters go into a UTF-8 form entity, so non-ASCII values are percent-encoded as
			// UTF-8 bytes.
			httppost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
			response = lClient.execute(httppost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				in = response.getEntity().getContent();
				reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line = null;
				while ((line = reader.readLine()) != null)
					sb.append(line);
				JSONObject jsonObj = new JSONObject(sb.toString());
				// A missing or non-numeric totalCount throws and is caught, returning null; a
				// count of zero also returns null, not an empty list.
				if(Integer.parseInt(jsonObj.get("totalCount").toString())>0){
					Gson gson = GsonFactory.getGsonInstance();
					// TypeToken keeps the generic element type so that Gson creates ChapterInfo
					// objects.
					Type type = new TypeToken<List<ChapterInfo>>() {
					}.getType();
					List<ChapterInfo> dataList = gson.fromJson(jsonObj.get("chapterInfoList").toString(), type);
					System.out.println("dataList:"+dataList.toString());
					result = dataList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Logs whatever was read, even after a failure.
			saveResultlog(sb.toString(), url);
		}
		return result;
	}

}
