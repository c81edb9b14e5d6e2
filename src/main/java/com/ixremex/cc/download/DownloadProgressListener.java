/*
 * Callback through which a download task reports progress for one video record.
 */
package com.ixremex.cc.download;

import com.ixremex.cc.model.VideoProfileDownload;

public interface DownloadProgressListener {
	/**
	 * @param progress
	 */
	public void onDownloadProgressUpdate(VideoProfileDownload videoProfile, int progress);
}
