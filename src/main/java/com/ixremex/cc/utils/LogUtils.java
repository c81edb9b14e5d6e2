package com.ixremex.cc.utils;

import android.util.Log;

public class LogUtils {

	/**
	 * One tag for all the app's logs, to filter in logcat.
	 */
	private static final String TAG = "ixremex";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

}
