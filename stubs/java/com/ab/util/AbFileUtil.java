// Stand-in for AndBase's AbFileUtil: external storage check, download folder and file name from a URL.
package com.ab.util;

import android.net.Uri;
import android.os.Environment;

public class AbFileUtil {

	public static boolean isCanUseSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The download folder below the external storage root, starting and ending with "/". */
	public static String getDownPathFileDir() {
		return "/download/cache_files/";
	}

	/** The last path segment of the URL, without the query. */
	public static String getFileNameFromUrl(String url) {
		return Uri.parse(url).getLastPathSegment();
	}
}
