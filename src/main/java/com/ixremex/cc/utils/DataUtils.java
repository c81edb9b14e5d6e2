package com.ixremex.cc.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ab.http.AbRequestParams;
import com.ixremex.cc.activitis.LoginActivity;

public class DataUtils {

	/**
	 * A new params object with the fields every log upload carries: the user id (empty when not
	 * logged in), the device model, the Android version and the app's versionName.
	 */
	public static AbRequestParams getBaseUserInfoMap(Context context) {
		AbRequestParams params = new AbRequestParams();
		// The user id is read fresh on every call.
		params.put("user_id", LoginActivity.getUserInfo().userId);
		params.put("device", Build.MODEL);
		params.put("os_version", Build.VERSION.RELEASE);
		String appVersion = "";
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		params.put("app_version", appVersion);
		return params;
	}

}
