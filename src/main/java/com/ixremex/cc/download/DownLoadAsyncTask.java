package com.ixremex.cc.download;

import android.os.AsyncTask;

import com.ixremex.cc.MainApplication;
import com.ixremex.cc.model.VideoProfileDownload;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one video (videoUrl) to DOWNLOAD_PATH + videoName + ".mp4", resuming from
 * currentDownloadPoint. Progress goes to the listener in percent; 100 is sent once, when the file
 * is complete.
 */
public class DownLoadAsyncTask extends AsyncTask<VideoProfileDownload, Integer, Boolean> {

	public static final String DOWNLOAD_PATH = MainApplication.OPLAYER_CACHE_BASE + "/download/";

	private DownloadProgressListener mListener;
	private VideoProfileDownload mVideoProfile;
	/**
	 * wait/notify for pause happen on this lock; pause() itself only sets the flag.
	 */
	private final Object mPauseLock = new Object();
	/**
	 * volatile so a pause set on the UI thread is seen by the worker thread.
	 */
	private volatile boolean mPaused = false;

	public void setDownloadProgressListener(DownloadProgressListener listener) {
		mListener = listener;
	}

	public boolean isPaused() {
		return mPaused;
	}

	public void pause() {
		mPaused = true;
	}

	public void continued() {
		synchronized (mPauseLock) {
			mPaused = false;
			mPauseLock.notifyAll();
		}
	}

	public void cancelled() {
		// continued() wakes a paused loop so it sees the cancel and returns false instead of
		// waiting on.
		cancel(true);
		continued();
	}

	/** The vid of the record this task downloads, 0 before it starts. */
	public long getCurrentDownloadVid() {
		return mVideoProfile == null ? 0 : mVideoProfile.vid;
	}

	@Override
	protected Boolean doInBackground(VideoProfileDownload... params) {
		mVideoProfile = params[0];
		VideoProfileDownload vp = mVideoProfile;
		try {
			File file = new File(DOWNLOAD_PATH + vp.videoName + ".mp4");
			// mkdirs returns false when the folder exists already; that case goes on.
			file.getParentFile().mkdirs();
			int start = vp.currentDownloadPoint;
			HttpURLConnection conn = (HttpURLConnection) new URL(vp.videoUrl).openConnection();
			if (start > 0) {
				// Resume: ask only for the bytes after the saved offset.
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			try {
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					// The server sent the whole file, so start over.
					start = 0;
					vp.currentDownloadPoint = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					// Any other reply, such as a range the server refuses, fails the task.
					return false;
				}
				int length = conn.getContentLength();
				if (length >= 0) {
					// A 206 reply's length is what remains, so the total adds start: 1,000,000 +
					// 4,000,000 = 5,000,000. An unknown length (-1) leaves videoLength as it was.
					vp.videoLength = start + length;
				}
				RandomAccessFile out = new RandomAccessFile(file, "rw");
				InputStream in = conn.getInputStream();
				try {
					// Cuts off bytes past the resume point left by an earlier try, so the file and
					// the offset agree.
					out.setLength(start);
					out.seek(start);
					byte[] buffer = new byte[8192];
					int lastPercent = -1;
					int n;
					while ((n = in.read(buffer)) != -1) {
						synchronized (mPauseLock) {
							// A loop, not an if, since wait() can wake without notify; a cancel
							// ends the wait.
							while (mPaused && !isCancelled()) {
								mPauseLock.wait();
							}
						}
						if (isCancelled()) {
							return false;
						}
						out.write(buffer, 0, n);
						// The offset grows per chunk written, so a failed task leaves where a
						// later one resumes.
						vp.currentDownloadPoint += n;
						if (vp.videoLength > 0) {
							// 100 is left for completion.
							int percent = Math.min(99, (int) (vp.currentDownloadPoint * 100L / vp.videoLength));
							if (percent != lastPercent) {
								lastPercent = percent;
								publishProgress(percent);
							}
						}
					}
				} finally {
					in.close();
					out.close();
				}
				// On completion the length is what was written, which also covers an unknown
				// Content-Length.
				vp.videoLength = vp.currentDownloadPoint;
				return true;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mListener != null) {
			mListener.onDownloadProgressUpdate(mVideoProfile, values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean completed) {
		// Failed downloads send no final progress; a cancelled AsyncTask calls onCancelled, not
		// this.
		if (completed && mListener != null) {
			mListener.onDownloadProgressUpdate(mVideoProfile, 100);
		}
	}
}
