/*
 * Fetches successive pages of book info on a background AsyncTask and hands each result to the
 * BookCallBack on the UI thread. Each GetBookInfoList call pre-increments index, so the first
 * request asks for page 1, the next for page 2, and so on, with ten books per page.
 */
package ebook;

import android.os.AsyncTask;

import com.calnevio.interf.CallBack;

import ebook.bean.BookInfo;

import java.util.List;

public class BookListPresenter {
	/**
	 * Page counter shared by every call, whatever BookTypeID is passed; it starts at 0, so the
	 * first request is page 1.
	 */
	private int index = 0;
	private CallBack.BookCallBack callBack;
	
	public BookListPresenter(CallBack.BookCallBack callBack) {
		this.callBack = callBack;
	}
	
	public void GetBookInfoList(String BookTypeID){
		new GetBookInfoListTask().execute(new String[]{++index+"", BookTypeID});
	}
	
	private class GetBookInfoListTask extends AsyncTask<String, Void, String> {
		
		List<BookInfo> list;
		
		@Override
		protected String doInBackground(String... params) {
			
			// params[0] is the page and params[1] the type ID, and both must parse as ints.
			list = new GetBookInfoList(10, Integer.parseInt(params[0]), Integer.parseInt(params[1])).connect();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// list is null when the request failed or the server reported no books, so the
			// callback must accept null.
			callBack.onGetBookInfoList(list);
		}

	}
}
