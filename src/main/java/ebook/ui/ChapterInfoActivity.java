/*
 * Shows the chapters of one book, chosen by the integer id in the launching intent, in a list
 * filled twenty chapters per page. The first page is fetched on a worker thread at creation. Later
 * pages are fetched when the list is scrolled to its end, and each result is posted back through a
 * Handler built on the UI thread, which appends it to the adapter's list and refreshes the view.
 * isAdding stops a second page request while one is in flight, and nodata stops all requests once
 * a short or empty page arrives. Tapping a chapter with an address downloads its file in an
 * AsyncTask and then opens ReadActivity with the saved path.
 */
package ebook.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevio.R;
import com.calnevio.activity.BaseActivity;
import com.calnevio.application.MyApplication;
import com.calnevio.utils.NetworkStatus;

import ebook.FileHelper;
import ebook.GetChapterInfoList;
import ebook.adapter.ChapterInfoAdapter;
import ebook.bean.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

public class ChapterInfoActivity extends BaseActivity{
	private ListView mChapterInfoListView;
	private Dialog loadingDialog;// 对话框
	private TextView book_name;
	private Button chapterinfoback_bt;
	private MyApplication userAllInfoApplication;
	private int bookNameId;
	private String BookName;
	/**
	 * Backing list shared with the adapter; pages are only appended to it, never replaced, and
	 * only inside runnables posted to the UI thread.
	 */
	private List<ChapterInfo> mChapterInfoList;
	private ChapterInfoAdapter mChapterInfoAdapter;

	/**
	 * True from the construction of an AddGetChapterInfoListThread until its result is posted
	 * back; while it is set, scrolling starts no new page request.
	 */
	private boolean isAdding ;
	/**
	 * Last page number requested: 1 for the first load, incremented before each further page.
	 */
	private int currentPage = 1 ;
	/**
	 * Page size sent with every request, and also the threshold for spotting the last page.
	 */
	private int pageCount = 20 ;
	/**
	 * Set from a worker thread once a page comes back short or empty; nothing here resets it, so
	 * scrolling then never requests again.
	 */
	private boolean nodata ;
	/**
	 * Download address of the last tapped chapter, read later by AsyncSetApprove in the
	 * background; a new tap overwrites it.
	 */
	private String fullUrl;
	private String rsults;
	private String expansion = "";
	private String bookTitleID;
	/**
	 * Local path of the downloaded file, written in doInBackground and read in onPostExecute.
	 */
	private String bookpath;
	private String bookContent;
	private List<Object> mDownloadList;
	
	
	@SuppressLint("SetJavaScriptEnabled")
	public List<Object> getmDownloadList() {
		return mDownloadList;
	}

	public void setmDownloadList(List<Object> mDownloadList) {
		this.mDownloadList = mDownloadList;
	}


	ChapterInfo chapterInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chapterinfoactivity);
		
		//接收图书名称的ID
		Intent intent=getIntent();  
		// Defaults to 0 when the extra is absent; the value goes unchanged into every page
		// request.
		bookNameId=intent.getIntExtra("BookNameId",0);
		// May be null, for example when started from EBookFragment, which puts only the id.
		BookName=intent.getStringExtra("BookName");
		
		book_name=(TextView) findViewById(R.id.book_name);
		book_name.setText(BookName);
		
		chapterinfoback_bt=(Button) findViewById(R.id.chapterinfoback_bt);
		chapterinfoback_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//返回键
				ChapterInfoActivity.this.finish();
			}
		});


        userAllInfoApplication=(MyApplication) getApplication();

        mChapterInfoListView=(ListView) findViewById(R.id.chapter_listview);
		
		mChapterInfoList = new ArrayList<ChapterInfo>();
		mChapterInfoAdapter = new ChapterInfoAdapter(mChapterInfoList, getApplicationContext());
        mChapterInfoListView.setAdapter(mChapterInfoAdapter);
        // A transparent cache colour hint keeps the list from painting a solid background behind
        // rows while it scrolls.
        mChapterInfoListView.setCacheColorHint(0);

		/** 章节子节点点击 **/
		mChapterInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chapter id and address go into fields because the AsyncTask, started with an
				// empty string, reads them from there.
				bookTitleID = ""+mChapterInfoList.get(position).getBookTitleID();
				fullUrl= "http://library.example/" + mChapterInfoList.get(position).getDownloadUrl();
				// Only a non-null, non-empty address starts the download; otherwise a toast
				// reports it and no reader opens.
				if (mChapterInfoList.get(position).getDownloadUrl()!=null &&!mChapterInfoList.get(position).getDownloadUrl().equals("")) {
					new AsyncSetApprove().execute("");
				} else {
					Toast.makeText(ChapterInfoActivity.this,"地址有误",Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//滚动监听
		mChapterInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				// Only true when the last row is on screen. Example: 20 rows loaded, first visible
				// 12 and 8 visible gives 20, equal to the total, so the next page may be
				// requested.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// A first visible index of 0 is excluded, so a list that fits on one screen,
					// or is still empty, never asks for more.
					if (firstVisibleItem > 0 && visibleItemCount > 0 && totalItemCount > 0) {
						if (!isAdding && !nodata) {
							// Any positive status counts as connected; zero or below shows a
							// no-network toast instead.
							if (NetworkStatus.getNetWorkStatus(getApplicationContext()) > 0) {
								// The constructor sets isAdding here on the UI thread, so the very
								// next onScroll already sees it. The page advances only when fetched.
								new AddGetChapterInfoListThread(pageCount, ++currentPage).start();								
							} else {
								Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		});
		
		// Loads page 1 without touching isAdding or nodata; only the scroll-driven loader manages
		// those.
		new GetChapterInfoListThread(pageCount, currentPage,bookNameId).start();


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 reloads the current page with the same paging values, and its rows
		// are appended to those already listed.
		if(String.valueOf(resultCode) != null && resultCode == 1){
			data.getExtras();
			new GetChapterInfoListThread(pageCount, currentPage,bookNameId).start();

		}
	}
	
	// 小说下载对话框
		protected void dialogVideo(String fileAddress) {
			// Confirming reruns the download of the last tapped chapter from the stored fields,
			// whichever toast is shown; cancelling only dismisses.
			AlertDialog.Builder builder = new AlertDialog.Builder(ChapterInfoActivity.this);// 创建AlertDialog.Builder对象
			System.out.println("i="+fileAddress);

			builder.setTitle("\ufffd\u01f7\ufffd\u0237\ufffd\ufffd\ufffd\ufffd\ufffd\u0623\ufffd");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// bookContent selects the toast, and a non-null value is cleared so
							// the next confirm takes the other branch.
							if (bookContent==null ) {
								Toast.makeText(ChapterInfoActivity.this, "\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd...",	Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ChapterInfoActivity.this,"\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ub863\ufffd\ufffd\ufffd\ufffd",Toast.LENGTH_SHORT).show();
								bookContent = null;
							}
								new AsyncSetApprove().execute("");
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();// 关闭对话框
						}
					});
			AlertDialog ad = builder.create(); // 创建对话框
			ad.show(); // 显示对话框
		}

	// 下载电子书到本地
		@SuppressLint("NewApi")
		class AsyncSetApprove extends AsyncTask<String, Integer, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				 // Runs off the UI thread and reads fullUrl and bookTitleID only now, so a tap
				 // made before the task runs changes what is downloaded.
				 bookpath = FileHelper.downloadbookFile(ChapterInfoActivity.this,fullUrl,bookTitleID);

				// The path travels through the bookpath field rather than the task result, so
				// onPostExecute ignores its argument.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
					// The reader opens after every download with whatever path the helper
					// returned, under the extra key "aaa".
					Intent intent = new Intent(ChapterInfoActivity.this,
							ReadActivity.class);
					intent.putExtra("aaa", bookpath);
					ChapterInfoActivity.this.startActivity(intent);
				super.onPostExecute(result);
			}
		}
	
	
	/**
	 * Loads one page for the given book and appends it; unlike the paging loader it leaves
	 * isAdding and nodata alone.
	 */
	class GetChapterInfoListThread extends Thread {
		private int PageCount;
		private int Page;
		private int bookNameId;
		/**
		 * Bound to the thread that builds this object, which is the UI thread at every
		 * construction here, so posted runnables run there.
		 */
		private Handler handler = new Handler();

		public GetChapterInfoListThread(int pageCount, int page,int bookNameId) {
			PageCount = pageCount;
			Page = page;
			this.bookNameId = bookNameId;
		}

		@Override
		public void run() {
			// The request runs here, off the UI thread; only its result crosses over through the
			// handler.
			List<ChapterInfo> list = new GetChapterInfoList(PageCount, Page,bookNameId).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Added here on the UI thread, where the list view reads the adapter's list.
					if (list != null && list.size() > 0) {
						mChapterInfoList.addAll(list);
					}
					if (mChapterInfoList != null && mChapterInfoList.size() > 0) {
						mChapterInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	/**
	 * Loads a later page for scrolling, keeps paging marked busy while it runs and decides whether
	 * the end of the list is reached.
	 */
	class AddGetChapterInfoListThread extends Thread {
		private int PageCount;
		private int Page;
		private Handler handler = new Handler();
		public AddGetChapterInfoListThread(int pageCount, int page) {
			PageCount = pageCount;
			Page = page;
			isAdding = true;
		}

		@Override
		public void run() {
			List<ChapterInfo> list = new GetChapterInfoList(PageCount, Page,bookNameId).connect();
			if (list != null && list.size() > 0) {
				// A page shorter than PageCount is the last one. With 47 chapters the
				// third page returns 7 and paging stops.
				if (list.size() < PageCount) {
					nodata = true;
				}
			} else {
				// A null or empty page, as from a failed request, also ends paging for good.
				nodata = true;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Cleared even after an empty or failed page, so paging is not left blocked.
					// Only nodata stops it. The page is added here on the UI thread.
					isAdding = false;
					if (list != null) {
						mChapterInfoList.addAll(list);
					}
					if (mChapterInfoList != null && mChapterInfoList.size() > 0) {
						mChapterInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	
}
