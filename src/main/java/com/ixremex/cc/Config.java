package com.ixremex.cc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Server addresses and app-wide settings.
 *
 * The system property "cc.server" (for example http://127.0.0.1:18931) points every server
 * address at one server: url() then keeps the original host as the first path segment.
 */
public class Config {

	/**
	 * Read once, when the class loads. Setting the property later changes no address.
	 */
	public static final String SERVER = System.getProperty("cc.server", "");

	public static final String SERVER_ZY_URI = url("http://zy.videoapp.example/");
	public static final String CC_SERVER_URI = url("http://cc.example/");
	public static final String SERVER_M_URI = url("http://m.videoapp.example/");
	public static final String SERVER_M_USER_URI = url("http://uc.videoapp.example/");
	/**
	 * Not passed through url(), so cc.server does not redirect it.
	 */
	public static final String SERVER_TEST_URI = "http://test.videoapp.example/";
	public static final String[] SNS_SERVER_URI = { url("http://sns.example/rest.php?") };
	public static int serverTypeId = 0;
	public static final String cpid = "20010000";

	private static final String PREF_FIRST_START = "first_start";

	public static String url(String original) {
		if (SERVER.length() == 0 || original == null) {
			return original;
		}
		return SERVER + "/" + original.substring(original.indexOf("://") + 3);
	}

	public static boolean getIsFirstStart() {
		// Defaults to true, so a fresh install counts as a first start.
		return prefs().getBoolean(PREF_FIRST_START, true);
	}

	public static void setIsFirstStart(boolean first) {
		// commit() writes synchronously, so the flag is stored before the caller goes on.
		prefs().edit().putBoolean(PREF_FIRST_START, first).commit();
	}

	private static SharedPreferences prefs() {
		return MainApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
	}
}
