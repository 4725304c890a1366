/*
 * Fetches one chapter's text with a GET request whose query names the getBookChapterContent method
 * and the BookTitleID. connect logs the URL, status code and raw body through the HttpAppInterface
 * helpers, and returns the JSON "content" field as a string.
 */
package ebook;

import com.calnevio.http.HttpAppInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetBookContent extends HttpAppInterface {
	
	public GetBookContent(String BookTitleID) {
		super(null);
		// BookTitleID is appended as given, without URL encoding.
		url = url + "?method=getBookChapterContent&BookTitleID=" + BookTitleID + "&portal=1";
		System.out.println("BookChapterContenturl="+url);
	}

	@Override
	public String connect() {
		String result = null;
		saveConnectlog(url);
		InputStream in = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		HttpResponse response;
		try {
			HttpGet httpget = new HttpGet(url);
			response = lClient.execute(httpget);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				in = response.getEntity().getContent();
				reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line = null;
				// Lines are concatenated without newlines, which JSON parsing tolerates.
				while ((line = reader.readLine()) != null)
					sb.append(line);
				JSONObject jsonObj = new JSONObject(sb.toString());
				System.out.println("123345678="+sb.toString());
				// String.valueOf turns a JSON null into the text "null"; a missing key throws and
				// is caught below.
				result = String.valueOf(jsonObj.get("content"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, logging whatever body was read, which is empty if the request
			// failed before reading.
			saveResultlog(sb.toString(), url);
		}
		// Null for a non-200 status or any exception.
		return result;
	}

}
