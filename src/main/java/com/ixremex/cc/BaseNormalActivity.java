package com.ixremex.cc;

import android.os.Bundle;

/**
 * Base of the main tab screen: a BaseFragmentActivity (its fragments cast to it) with swipe-back
 * off.
 */
public class BaseNormalActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which creates the swipe-back helper this call uses.
		setSwipeBackEnable(false);
	}
}
