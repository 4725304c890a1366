/*
 * Lists e-book categories as columns, each with a short preview of its books. A worker thread
 * fetches the categories and posts back to the UI thread; only a non-empty result then starts a
 * second worker, which fetches two books per category and hands the assembled columns to a
 * BookColumnAdapter. The inflated view is cached in a field and reused by later onCreateView
 * calls. The back button asks the hosting MainActivity to show its home fragment, and
 * getInBook_twoFlow_layout opens ChapterInfoActivity for a book id.
 */
package ebook.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.calnevio.R;
import com.calnevio.activity.MainActivity;
import com.calnevio.fragment.HomeFragment;

import ebook.GetBookInfoList;
import ebook.GetBookSort;
import ebook.adapter.BookColumnAdapter;
import ebook.adapter.BookInfoAdapter;
import ebook.bean.BookColumnBean;
import ebook.bean.BookInfo;
import ebook.bean.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EBookFragment extends Fragment {
	private int bookTypeId;
	private List<Data> bookChannelList;//数据
	public ArrayList<String> bookColumnTitleList = new ArrayList<String>();
	private HashMap<Data,List<BookInfo>> bookMap = new HashMap<>();
	/**
	 * Rebuilt on each GetDataThread run, one entry per category in category-list order.
	 */
	private ArrayList<BookColumnBean> bookColumnData = new ArrayList<BookColumnBean>();
	private BookColumnAdapter adapter;
	private ListView ebooklist;
	private List<Data> mbookChannelList,mbookChannelList2;
	private View view;
	private Button book_back;
	private BookInfoAdapter mBookInfoAdapter;
	private List<BookInfo> mBookInfoList;
	private boolean isAdding,nodata;
	private int currentPage = 1;
	private int pageCount = 20 ;
	private boolean isShow = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Later calls reuse the cached view, and initview binds the same widgets and listener to
		// it again.
		if(view == null){
			view = inflater.inflate(R.layout.readbookfragment, container, false);
		}
		initview();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading waits for the activity because the adapter is built with getActivity() as its
		// context.
		initdata();
	}
	private void initview() {
		ebooklist = (ListView) view.findViewById(R.id.ebooklist);
		book_back=(Button) view.findViewById(R.id.book_back);
		book_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).addShowHideFragment(((MainActivity)getActivity()).GetHomeFragment());//返回主页
			}
		});
	}

	private void initdata() {
		// Starting the thread before the adapter exists is fine: its result is posted to the UI
		// thread and runs only after initdata returns.
		new GetBookSortThread().start();
		adapter = new BookColumnAdapter(getActivity());
		ebooklist.setAdapter(adapter);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	


	@Override
	public void onStart() {
		super.onStart();
	}


	
	/**
	 * Passes only the book id, so ChapterInfoActivity gets no book name extra.
	 */
	public void getInBook_twoFlow_layout(int bookNameId) {
		Intent intent = new Intent(getActivity(),ChapterInfoActivity.class);
		intent.putExtra("BookNameId", bookNameId);
		startActivity(intent);
	}
	
	class GetBookSortThread extends Thread {
		private Handler handler = new Handler();

		public GetBookSortThread() {
		}

		@Override
		public void run() {
			// Assigned on the worker thread, then read by the posted runnable and by
			// GetDataThread.
			bookChannelList = new GetBookSort().connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (bookChannelList != null && bookChannelList.size() > 0) {
						for (int i = 0; i < bookChannelList.size(); i++) {
						}
						// Only a non-empty category list starts the column load; null or empty
						// leaves the list blank.
						new GetDataThread().start();
					}
				}
			});
		}
	}
	
	class GetBookInfoListThread extends Thread {
		/**
		 * Always page 1 of 20 books for the given type.
		 */
		private int PageCount = 20;
		private int Page = 1;
		private int bookTypeId;
		private Handler handler = new Handler();

		public GetBookInfoListThread(int bookTypeId) {
			this.bookTypeId = bookTypeId;
		}

		@Override
		public void run() {
			List<BookInfo> list = new GetBookInfoList(PageCount, Page,bookTypeId).connect();
			if (list != null && list.size() > 0) {
				// Replaces the list instead of appending, and only when rows came back, so a
				// failed load keeps the old contents.
				mBookInfoList.clear();
				mBookInfoList.addAll(list);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mBookInfoList != null && mBookInfoList.size() > 0) {
						mBookInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	class AddGetBookInfoListThread extends Thread {
		private int PageCount;
		private int Page;
		private Handler handler = new Handler();
		public AddGetBookInfoListThread(int pageCount, int page) {
			PageCount = pageCount;
			Page = page;
			// Marked busy before the thread starts; the posted runnable clears it whatever the
			// result.
			isAdding = true;
		}

		@Override
		public void run() {
			List<BookInfo> list = new GetBookInfoList(PageCount, Page,bookTypeId).connect();
			if (list != null && list.size() > 0) {
				// Rows are appended on the worker thread, before the adapter is notified.
				mBookInfoList.addAll(list);
				// A page shorter than PageCount is the last one and stops further paging.
				if (list.size() < PageCount) {
					nodata = true;
				}
			} else {
				nodata = true;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					isAdding = false;
					if (mBookInfoList != null && mBookInfoList.size() > 0) {
						mBookInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	class GetDataThread extends Thread {
		private Handler handler = new Handler();
		public GetDataThread() {
		}
		@Override
		public void run() {
			// Cleared and refilled on this worker thread; the adapter receives it only after the
			// loop ends.
			bookColumnData.clear();
			if(bookChannelList != null){
				for (Data data : bookChannelList) {
					// One request per category, made one after another, so the wait grows with the
					// number of categories; a failed request still adds a column holding whatever
					// list came back.
					List<BookInfo> list = new GetBookInfoList(2, 1,data.getBookTypeID()).connect();
					bookColumnData.add(new BookColumnBean(data, data.getBookTypeName(), list));
				}
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(bookColumnData!=null){
						adapter.setData(bookColumnData);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

}
