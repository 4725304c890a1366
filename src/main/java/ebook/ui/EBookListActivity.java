/*
 * Shows the books of one category in a pull-to-refresh grid, fed by a BookListPresenter that
 * answers through onGetBookInfoList. The category id and title come from the launching intent. The
 * first load and every pull, from either end, request the same category, and each non-null answer
 * is appended to mBookList before the whole list goes to the adapter. Tapping a cell opens
 * ChapterInfoActivity with that book's id and name.
 */
package ebook.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.calnevio.R;
import com.calnevio.activity.BaseActivity;
import com.calnevio.interf.CallBack;

import ebook.BookListPresenter;
import ebook.adapter.BookInfoAdapter;
import ebook.bean.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class EBookListActivity extends BaseActivity implements CallBack.BookCallBack {
	private String bookColumnName;
	private String bookTypeID;
	private BookInfoAdapter bookinfoAdapter;
	private BookListPresenter booklistPresenter;
	/**
	 * Collects every list the presenter returns; nothing here clears it, so a refresh adds rows
	 * instead of replacing them.
	 */
	private List<BookInfo> mBookList = new ArrayList<BookInfo>();
	private PullToRefreshGridView mPullToRefreshGridView;
	private ImageView back;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_list);
		Intent intent=getIntent();//接受的实体bean数据
		// Category id kept as a string and passed unchanged to every presenter call.
		bookTypeID = intent.getStringExtra("BookColumn_TypeID");
		bookColumnName = intent.getStringExtra("BookColumn_Name");
		
		// The activity is its own callback, so results come back through onGetBookInfoList.
		booklistPresenter = new BookListPresenter(this);
		initview();
		initdata();
	}
	private void initview() {
		
		title = (TextView) findViewById(R.id.title);
		title.setText(bookColumnName);
		
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_to_refresh_gridview);
		// BOTH allows pulling from the top and from the bottom, and the single listener below
		// handles either.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initdata() {
		booklistPresenter.GetBookInfoList(bookTypeID);
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Current date and time in abbreviated form, shown as the last-updated line of the
				// pull indicator.
				String label = DateUtils.formatDateTime(EBookListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);


				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				booklistPresenter.GetBookInfoList(bookTypeID);
				
			}
			
		});
		
		GridView mGridView = mPullToRefreshGridView.getRefreshableView();
		bookinfoAdapter = new BookInfoAdapter(this);
		mGridView.setAdapter(bookinfoAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mBookList!=null||mBookList.size()>0) {
					// The position indexes mBookList, the same list the adapter was given.
					BookInfo bookinfo = mBookList.get(position);
					Intent intent = new Intent(EBookListActivity.this,ChapterInfoActivity.class);
					intent.putExtra("BookNameId", bookinfo.getBookNameID());
					intent.putExtra("BookName", bookinfo.getBookName());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);			}
					
			}
		});
	}
	@Override
	public void onGetBookInfoList(List<BookInfo> bookInfo) {
		// A null answer counts as the end of the data: a toast is shown and the list stays as it
		// was.
		if (bookInfo == null) {
			Toast.makeText(this, "已经没有更多内容了", Toast.LENGTH_SHORT).show();
		}else{
			mBookList.addAll(bookInfo);
			bookinfoAdapter.setData(mBookList);
		}
		// Runs on both branches, so the pull indicator stops even after a null answer, including
		// on the first load when no pull is active.
		mPullToRefreshGridView.onRefreshComplete();
	}
	
}
