/*
 * Plays H5 courseware by loading the "url" extra into a WebView with JavaScript enabled. The
 * activity stays in the application-wide MyApplication.oList from onCreate until onDestroy removes
 * it, and onDestroy also destroys the WebView.
 */
package com.calnevio.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.application.MyApplication;

/**
 * H5 课件播放页面：课件地址（extra "url"）在页面内打开
 */
public class PlayH5Activity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_h5);
		MyApplication.oList.add(this);
		((TextView) findViewById(R.id.titie)).setText("课件学习");
		ImageView icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links of the courseware stay in this page.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.oList.remove(this);
		// Releases the WebView once the screen is gone.
		webView.destroy();
	}
}
