// Stand-in for AndBase's AbActivity: a FragmentActivity whose setAbContentView puts the layout below an AbTitleBar.
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.view.titlebar.AbTitleBar;

public abstract class AbActivity extends FragmentActivity {

	public LayoutInflater mInflater;
	protected AbTitleBar mAbTitleBar;
	/** Holds the layout given to setAbContentView. */
	protected RelativeLayout contentLayout;
	private LinearLayout baseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		mAbTitleBar = new AbTitleBar(this);
		contentLayout = new RelativeLayout(this);
		baseLayout = new LinearLayout(this);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		baseLayout.addView(mAbTitleBar, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		baseLayout.addView(contentLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAbContentView(int layoutResID) {
		contentLayout.removeAllViews();
		mInflater.inflate(layoutResID, contentLayout, true);
		setContentView(baseLayout);
	}

	public AbTitleBar getTitleBar() {
		mAbTitleBar.setVisibility(View.VISIBLE);
		return mAbTitleBar;
	}
}
