/*
 * Shows the full text of one notice. onCreate takes the NoticeInfo passed under "info", shows a
 * loading dialog and runs GetDataTask. The task fetches the content by the notice's id in the
 * background. Back on the UI thread it dismisses the dialog, decodes a few HTML entities and loads
 * the result into the WebView with JavaScript off. A null fetch result only dismisses the dialog.
 */
package com.calnevio.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.bean.NoticeInfo;
import com.calnevio.http.GetNoticeInfoContent;

/**
 * 通知消息详情
 * 
 */
public class NoticeContentActivity extends BaseActivity {
	private WebView webView = null;
	private TextView textView = null;
	private ImageView imageView = null;
	private ImageView icon_back;

	private NoticeInfo info = null;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_content);
		((TextView) findViewById(R.id.titie)).setText("通知消息");
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressDialog = ProgressDialog.show(this, "", "Loading...", true,
				false);
		progressDialog.setCanceledOnTouchOutside(true);
		webView = (WebView) findViewById(R.id.webView);
		// Only the notice id of this object is used, read inside the task.
		info = (NoticeInfo) this.getIntent().getSerializableExtra("info");
		new GetDataTask().execute();
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Holds the fetched notice and hides the activity's info field, so the outer one is
		 * reached as NoticeContentActivity.this.info.
		 */
		NoticeInfo info = null;

		@Override
		protected String[] doInBackground(Void... params) {
			info = new GetNoticeInfoContent(NoticeContentActivity.this.info
					.getNoticeid()).connect();
			// The result travels through the info field, not the return value, so onPostExecute
			// ignores its null argument.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (info != null) {
				// Entities are decoded before loading; "&amp;" goes last, so "&amp;lt;" becomes
				// "&lt;" and renders as a literal "<".
				String line = info.getNoticeContent();
				line = line.replace("&lt;", "<");
				line = line.replace("&quot;", "\"");
				line = line.replace("&gt;", ">");
				line = line.replace("&amp;", "&");
				// Because this runs after the "&amp;" replacement, the text "&amp;nbsp;" ends up
				// as a plain space.
				line = line.replace("&nbsp;", " ");

				webView.getSettings().setJavaScriptEnabled(false);
				// These interfaces are removed only on API 11 through 16; any Throwable is printed
				// and setup continues.
				if (Build.VERSION.SDK_INT >= 11
						&& Build.VERSION.SDK_INT < 17) {
					try {
						webView.removeJavascriptInterface("searchBoxJavaBridge_");
						webView.removeJavascriptInterface("accessibility");
						webView.removeJavascriptInterface("accessibilityTraversal");
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
				}
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
				webView.getSettings().setSavePassword(false);
				webView.getSettings().setDefaultFontSize(18);
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				// A null base URL with "text/html" in UTF-8 renders the decoded string directly as
				// the page.
				webView.loadDataWithBaseURL(null, line, "text/html", "utf-8",
						null);
				webView.getSettings().setAllowFileAccess(false);
				// The two file-URL settings exist only from API 16, which is why the version check
				// is needed.
				if (Build.VERSION.SDK_INT >= 16) {
					webView.getSettings().setAllowFileAccessFromFileURLs(false);
					webView.getSettings().setAllowUniversalAccessFromFileURLs(
							false);
				}
			}

		}

	}
}
