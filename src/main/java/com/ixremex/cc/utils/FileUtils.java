package com.ixremex.cc.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

	/** Makes the directory (and its parents) if it is not there yet. */
	public static void createIfNoExists(String path) {
		File dir = new File(path);
		// An existing folder is left as is.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** Free and total space of the external storage, e.g. "可用 1.20 GB / 共 7.50 GB". */
	public static String showFileAvailable() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available bytes are those apps may use, which can be less than free bytes.
		return "可用 " + showFileSize(stat.getAvailableBytes()) + " / 共 " + showFileSize(stat.getTotalBytes());
	}

	/** A byte count in B, KB, MB or GB. */
	public static String showFileSize(long size) {
		// The format follows the device language, so the decimal mark may be a comma.
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + " B";
		} else if (size < 1024L * 1024) {
			// 1536 gives "1.50 KB"; 1023 stays "1023 B".
			return df.format(size / 1024.0) + " KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + " MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + " GB";
	}

}
