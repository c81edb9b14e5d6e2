/*
 * Callback that DownloadManager calls on each progress update, passing the record, its
 * downloadingList and the progress value.
 */
package com.ixremex.cc.download;

import com.ixremex.cc.model.VideoProfileDownload;

import java.util.List;

public interface NotifyListener {
	/**
	 * @Description:视频下载状态进度条提醒
	 * @param progress
	 */
	public void onProgressUpdate(VideoProfileDownload videoProfile, List<VideoProfileDownload> downloadingList, int progress);

}
