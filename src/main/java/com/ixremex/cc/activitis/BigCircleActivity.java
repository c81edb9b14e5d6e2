/*
 * Shows the activity_big_circle layout in the base activity's frame and hides its title bar at
 * once, so no logo, back handler or title text appears.
 */
package com.ixremex.cc.activitis;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ab.view.titlebar.AbTitleBar;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;

public class BigCircleActivity extends BaseActivity {

	WebView webView;
	private AbTitleBar mAbTitleBar = null;
	ProgressDialog pd;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_big_circle);
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setVisibility(View.GONE);

	}

}
