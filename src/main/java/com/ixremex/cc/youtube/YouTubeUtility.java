package com.ixremex.cc.youtube;

import android.net.Uri;
import android.os.AsyncTask;

import com.ixremex.cc.Config;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Resolves a YouTube video id into a stream URL by asking the video-info server, whose reply is
 * {"url":"<stream url>"}. The success Uri carries that URL as its path. Callbacks run on the UI
 * thread.
 */
public class YouTubeUtility {

	private OnQueryYoutubeErrorListener mErrorListener;
	private OnQueryYoutubeSuccessListener mSuccessListener;
	private QueryYouTubeTask mTask;

	public void setOnQueryYoutubeErrorListener(OnQueryYoutubeErrorListener listener) {
		mErrorListener = listener;
	}

	public void setOnQueryYoutubeSuccessListener(OnQueryYoutubeSuccessListener listener) {
		mSuccessListener = listener;
	}

	/**
	 * @param scheme  prefix that idOrUrl may carry, e.g. "ytv://"; it is stripped
	 * @param idOrUrl the video id
	 */
	public void executeQueryYouTubeTask(String scheme, String idOrUrl) {
		// A new task per call, so one instance can be queried again (callers retry). The pool
		// executor keeps a running download task from holding the query up.
		mTask = new QueryYouTubeTask();
		mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, scheme, idOrUrl);
	}

	/**
	 * Cancels only the latest task. A cancelled AsyncTask skips onPostExecute, so neither listener
	 * is called for it.
	 */
	public void cancleQueryYoutubeTask() {
		if (mTask != null) {
			mTask.cancel(true);
		}
	}

	private class QueryYouTubeTask extends AsyncTask<String, Void, Uri> {
		/**
		 * Set on the worker thread and read in onPostExecute. AsyncTask makes the write visible
		 * there.
		 */
		private String errorMsg;

		@Override
		protected Uri doInBackground(String... params) {
			try {
				String id = params[1];
				// The prefix is stripped only when present, so a bare id passes unchanged. A null
				// scheme or id throws here and ends in the error listener.
				if (id.startsWith(params[0])) {
					id = id.substring(params[0].length());
				}
				URL url = new URL(Config.url("http://youtube.example/get_video_info?video_id="
						+ URLEncoder.encode(id, "UTF-8")));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				try {
					// Any status other than 200 is reported as "HTTP <code>" with no body read.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						errorMsg = "HTTP " + conn.getResponseCode();
						return null;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					in.close();
					String streamUrl = new JSONObject(out.toString("UTF-8")).getString("url");
					// The stream URL is set as the Uri's path, not parsed, so it has to be read
					// back with getPath().
					return new Uri.Builder().path(streamUrl).build();
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				// Every failure, including bad JSON or a reply without "url", reaches the error
				// listener as the exception's text.
				errorMsg = e.toString();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Uri result) {
			if (result != null) {
				if (mSuccessListener != null) {
					mSuccessListener.onQueryYoutubeSuccess(result);
				}
			} else if (mErrorListener != null) {
				mErrorListener.onQueryYoutubeError(errorMsg);
			}
		}
	}

	public interface OnQueryYoutubeErrorListener {
		void onQueryYoutubeError(String errorMsg);
	}

	public interface OnQueryYoutubeSuccessListener {
		void onQueryYoutubeSuccess(Uri pResult);
	}
}
