package com.ixremex.cc.sdvideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences.
 */
public class OPreference {

	private SharedPreferences mPreferences;

	public OPreference(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit() writes before returning, so the value is stored before the caller goes on.
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
