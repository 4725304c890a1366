/*
 * Shows one article in a WebView. The "url" extra is loaded as an address when it starts with
 * "http", and otherwise as HTML text; a plain WebViewClient keeps followed links inside the view.
 */
package com.calnevio.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.http.GobalConstants;

/**
 * 文章详情: the article's content (extra "url"), a page address or its HTML.
 */
public class ArticleWebPageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_content);
		((TextView) findViewById(R.id.titie)).setText("文章详情");
		ImageView icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// Anything else, null included, takes the HTML branch; uriHead as the base URL lets
		// relative image and link paths in that HTML resolve against it.
		if (url != null && url.startsWith("http")) {
			webView.loadUrl(url);
		} else {
			webView.loadDataWithBaseURL(GobalConstants.URL.uriHead, url, "text/html", "utf-8", null);
		}
	}
}
