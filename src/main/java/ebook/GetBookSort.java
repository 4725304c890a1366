/*
 * Fetches the list of book categories with a form-encoded POST and converts the "Data" JSON array
 * into Data objects with Gson. connect returns that list on a 200 response and null otherwise,
 * logging the URL, status and body through the HttpAppInterface helpers.
 */
package ebook;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnevio.http.HttpAppInterface;
import com.calnevio.utils.GsonFactory;

import ebook.bean.Data;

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

public class GetBookSort extends HttpAppInterface {

	public GetBookSort() {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "getBookSort"));
		lNameValuePairs.add(new BasicNameValuePair("portal", "1"));
		// Only prints a readable GET-style equivalent; the pairs above go in the POST body.
		Log.e("GetBookSort", url +"?method=getBookSort&Portal=1");
	}

	@Override
	public List<Data> connect() {
		List<Data> result = null;
		saveConnectlog(url);
		HttpResponse response;
		InputStream in = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {

			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
			response = lClient.execute(httppost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				in = response.getEntity().getContent();
				reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line = null;
				while ((line = reader.readLine()) != null)
					sb.append(line);
				Log.e("bookUrl=", sb.toString());
				// Unlike the page-based requests, no totalCount is checked, and a missing "Data"
				// key throws JSONException, which yields null.
				JSONObject jsonObj = new JSONObject(sb.toString());

				Gson gson = GsonFactory.getGsonInstance();
				// TypeToken captures List<Data> so that Gson builds Data elements.
				Type type = new TypeToken<List<Data>>() {
				}.getType();
				List<Data> dataList = gson.fromJson(jsonObj.get("Data").toString(), type);
				System.out.println("datalist"+dataList);
				result = dataList;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the request succeeded.
			saveResultlog(sb.toString(), url);
		}
		return result;
	}

}
