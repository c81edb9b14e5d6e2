package com.ixremex.cc.activitis;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;

/**
 * In-app browser. Extras: "name" (title) and "url"; both may be missing, and then nothing loads.
 */
public class WebViewActivity extends BaseActivity {

	WebView mWebView;
	RelativeLayout mLoading;
	TextView mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_webview);

		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String name = getIntent().getStringExtra("name");
		mAbTitleBar.setTitleText(name);

		mWebView = (WebView) findViewById(R.id.web_view);
		mLoading = (RelativeLayout) findViewById(R.id.web_loading);
		mUrl = (TextView) findViewById(R.id.web_url);
		// Must run after the three views are found, because its callbacks use mUrl and mLoading.
		initWebView();

		String url = getIntent().getStringExtra("url");
		if (url != null) {
			mWebView.loadUrl(url);
		} else {
			// Without a URL, onPageFinished never comes, so the loading view is hidden here
			// instead.
			mLoading.setVisibility(View.GONE);
		}
	}

	private void initWebView() {
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The address shows while a page loads and is hidden again when it finishes.
				mUrl.setText(url);
				mUrl.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mLoading.setVisibility(View.GONE);
				mUrl.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open in this WebView, not in another app.
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView history first. Only on the first page does it close the
		// screen.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
