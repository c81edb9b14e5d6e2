// Stand-in for AndBase's AbHttpUtil: GET/POST over HttpURLConnection on a worker thread, JSON replies sent to listeners on the main thread.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixremex.vego.model.ErrorInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpUtil {

	private static final String TAG = "AbHttpUtil";
	private static AbHttpUtil instance;

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Gson gson = new Gson();
	private boolean debug;

	private AbHttpUtil() {
	}

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void get(String url, AbHttpResponseListener listener) {
		get(url, listener, "");
	}

	public void get(String url, AbHttpResponseListener listener, String httpTag) {
		request(url, null, listener, httpTag);
	}

	public void post(String url, AbHttpResponseListener listener, boolean flag) {
		post(url, new AbRequestParams(), listener, flag);
	}

	/** flag is accepted and not used. */
	public void post(String url, AbRequestParams params, AbHttpResponseListener listener, boolean flag) {
		request(url, params, listener, "");
	}

	/** GET when params is null, otherwise POST of params as a form. */
	private void request(final String url, final AbRequestParams params,
			final AbHttpResponseListener listener, final String httpTag) {
		listener.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				deliver(listener, fetch(url, params, listener, httpTag));
			}
		});
	}

	/** Percent-encodes (as UTF-8) the characters a URL can't hold raw: spaces, controls, non-ASCII. */
	private static String escape(String url) throws IOException {
		StringBuilder out = new StringBuilder();
		for (char c : url.toCharArray()) {
			if (c > ' ' && c < 0x7f) {
				out.append(c);
			} else {
				for (byte b : String.valueOf(c).getBytes("UTF-8")) {
					out.append(String.format("%%%02X", b & 0xff));
				}
			}
		}
		return out.toString();
	}

	/** Runs on the worker thread; returns the callback to run on the main thread. */
	private Runnable fetch(String url, AbRequestParams params,
			final AbHttpResponseListener listener, final String httpTag) {
		int status = 0;
		String content = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			try {
				if (params != null) {
					byte[] body = params.toFormBody().getBytes("UTF-8");
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
				status = conn.getResponseCode();
				InputStream in = status >= 200 && status < 300 ? conn.getInputStream()
						: conn.getErrorStream();
				content = in == null ? null : readText(in);
			} finally {
				conn.disconnect();
			}
			if (debug) {
				Log.d(TAG, (params == null ? "GET " : "POST ") + url + " -> " + status + " " + content);
			}
			if (status < 200 || status >= 300) {
				return failure(listener, status, content, null);
			}
			JsonElement json = JsonParser.parseString(content);
			if (json.isJsonObject()) {
				JsonObject obj = json.getAsJsonObject();
				if (obj.has("errorcode") && obj.get("errorcode").getAsInt() != 0) {
					final ErrorInfo error = gson.fromJson(obj, ErrorInfo.class);
					return new Runnable() {
						@Override
						public void run() {
							listener.onError(error);
						}
					};
				}
			}
			final int okStatus = status;
			final Object data = listener.parse(gson, content);
			return new Runnable() {
				@Override
				public void run() {
					listener.sendSuccess(okStatus, data, httpTag);
				}
			};
		} catch (Exception e) {
			if (debug) {
				Log.d(TAG, url + " failed", e);
			}
			return failure(listener, status, content, e);
		}
	}

	private Runnable failure(final AbHttpResponseListener listener, final int status,
			final String content, final Throwable error) {
		return new Runnable() {
			@Override
			public void run() {
				listener.onFailure(status, content, error);
			}
		};
	}

	private void deliver(final AbHttpResponseListener listener, final Runnable result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					result.run();
				} finally {
					listener.onFinish();
				}
			}
		});
	}

	private static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buf.write(chunk, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
