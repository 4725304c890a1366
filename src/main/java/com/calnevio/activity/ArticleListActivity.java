/*
 * Shows one channel's articles in a pull-to-refresh list, fetched ten at a time by
 * GetArticleInfoList on an AsyncTask. The first load and every pull-down run a reset task for page
 * 1 that replaces the rows; a pull-up bumps pageIndex and appends that page. The activity and its
 * GetDataTask share two things: mArticleInfoList, which the adapter reads, and pageIndex, which
 * the task rolls back when a page fails to load.
 */
package com.calnevio.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnevio.R;
import com.calnevio.adapter.ArticleInfoAdapter;
import com.calnevio.bean.ArticleInfo;
import com.calnevio.http.GetArticleInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目内文章列表: pull down reloads page 1, pull up appends the next page. A row tap (in the adapter)
 * opens the article.
 */
public class ArticleListActivity extends BaseActivity {
	/**
	 * Backing list handed to the adapter at creation; it is cleared and refilled in place, never
	 * replaced, so notifyDataSetChanged sees the changes.
	 */
	private List<ArticleInfo> mArticleInfoList = new ArrayList<ArticleInfo>();
	private PullToRefreshListView mPullToRefreshListView;
	private ArticleInfoAdapter mAdapter;
	private ProgressDialog progressDialog;
	private String channelId;
	/**
	 * Last page requested. Pull-up pre-increments it: after page 1 a pull asks for page 2, and if
	 * that fails the task drops it back to 1, so the next pull asks for page 2 again.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_list_acitivity);
		channelId = getIntent().getStringExtra("Channel_id");
		((TextView) findViewById(R.id.titie)).setText(getIntent().getStringExtra("title"));
		ImageView icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		// Shown once, for the first load; each task completion calls dismiss on it.
		progressDialog = ProgressDialog.show(this, "", "Loading...", true, false);
		progressDialog.setCanceledOnTouchOutside(true);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(ArticleListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageIndex = 1;
				new GetDataTask(true).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask(false).execute(++pageIndex);
			}
		});
		mAdapter = new ArticleInfoAdapter(mArticleInfoList, this);
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
		// The first load passes no page number; the reset path never reads params, so the empty
		// array is not indexed.
		new GetDataTask(true).execute();
	}

	private class GetDataTask extends AsyncTask<Integer, Void, List<ArticleInfo>> {
		private boolean reset;

		GetDataTask(boolean reset) {
			this.reset = reset;
		}

		@Override
		protected List<ArticleInfo> doInBackground(Integer... params) {
			// A reset task asks for page 1 whatever params holds; other tasks use the page passed
			// by onPullUpToRefresh.
			return new GetArticleInfoList(10, reset ? 1 : params[0], channelId).connect();
		}

		@Override
		protected void onPostExecute(List<ArticleInfo> result) {
			progressDialog.dismiss();
			// null means the request failed; rows are cleared only on success, so a failed refresh
			// keeps the old list on screen.
			if (result != null) {
				if (reset) {
					mArticleInfoList.clear();
				}
				mArticleInfoList.addAll(result);
				mAdapter.notifyDataSetChanged();
			} else {
				if (!reset) {
					pageIndex--;
				}
				Toast.makeText(ArticleListActivity.this, R.string.No_Refresh, Toast.LENGTH_LONG).show();
			}
			// Ends the pull animation on both success and failure.
			mPullToRefreshListView.onRefreshComplete();
		}
	}
}
