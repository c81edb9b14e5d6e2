package com.ixremex.cc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

public class AppUtil {

	/** versionCode of an APK file that is not installed, or 0 if the file can't be read as an APK. */
	public static int getUninstallAPKVersionCode(Context context, String apkPath) {
		// Null for a missing or damaged file, so 0 stands for unreadable.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		if (info == null) {
			return 0;
		}
		return info.versionCode;
	}

	/** Hands the APK file to the system installer. */
	public static void installApp(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// Needed when context is not an activity, or startActivity refuses.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
