/*
 * Serves web-view resource requests from bundled assets or from an on-disk cache, and downloads
 * missing font, stylesheet and script files over HTTP. getWebResourceResponse filters the URL,
 * then tries getAssetResponse against a lazily built map of files under the htmlfiles asset
 * folder. If no asset matches and caching is not disabled, it looks for a cached copy and
 * downloads one when none exists. Cached files sit in per-type folders under the app cache
 * directory, named by the uppercase MD5 hex of the URL plus its extension. The MIME type taken
 * from the extension picks both the folder and the response type, and deleteCachePath removes the
 * whole tree.
 */
package com.ixremex.vego.utils;

import com.ixremex.cc.Config;
import com.ixremex.cc.MainApplication;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebResourceResponse;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpCacheUtil {
	/**
	 * When true, a missing file is fetched on a background thread and the current request gets
	 * null because the file is not there yet; when false, the download runs inline and blocks the
	 * caller for up to the 15 s timeouts.
	 */
	public static final boolean ASYNC_CACHE = false;
	public static final boolean CACHE_IMAGES = false;

	private static final String CMCC_URL = Config.url("http://221.179.140.145");

	public static final String ENCODING = "utf8";
	public static final String MIME_JPEG = "image/jpeg";
	public static final String MIME_PNG = "image/png";
	public static final String MIME_GIF = "image/gif";
	public static final String MIME_ICO = "image/x-icon";
	public static final String MIME_FONT = "application/octet-stream";
	public static final String MIME_CSS = "text/css";
	public static final String MIME_JS = "application/x-javascript";

	/**
	 * Root folder inside the APK assets; keys in assetFiles are paths relative to this folder.
	 */
	private static final String ASSET_PATH = "htmlfiles";

	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	// in the app's private cache, where no other app can change the scripts served to the web view
	public static final String HTTP_CACHE_ROOT_PATH = MainApplication.getContext().getCacheDir().getAbsolutePath() + File.separator + "appvendor"
			+ File.separator + "http_cache_files" + File.separator;

	/**
	 * getHttpCachePath picks one of these subfolders from the MIME type.
	 */
	public static final String IMAGE_CACHE_PATH = HTTP_CACHE_ROOT_PATH + "images" + File.separator;
	public static final String FONT_CACHE_PATH = HTTP_CACHE_ROOT_PATH + "fonts" + File.separator;
	public static final String CSS_CACHE_PATH = HTTP_CACHE_ROOT_PATH + "styles" + File.separator;
	public static final String JS_CACHE_PATH = HTTP_CACHE_ROOT_PATH + "scripts" + File.separator;

	/**
	 * Returns null whenever the URL is not handled, so the caller gets either a response or
	 * nothing.
	 */
	public static WebResourceResponse getWebResourceResponse(Context context, String url, boolean disableCache) {
		WebResourceResponse respone = null;
		// lastIndexOf("?") <= 0 lets through only URLs with no '?' (or one at index 0), so URLs
		// with a query string are never intercepted.
		if (url != null && (url.startsWith("http")) && (url.lastIndexOf("?") <= 0)) {
			// requests to the carrier address get an empty response
			if ((url != null) && (url.toLowerCase().trim().startsWith(CMCC_URL))) {
				// The URL is trimmed and lowercased before the prefix test, while CMCC_URL is
				// compared as given; the response carries a MIME type but a null data stream.
				respone = new WebResourceResponse(MIME_FONT, ENCODING, null);
			} else {
				// A bundled asset wins over the cache and is served even when disableCache is
				// true.
				respone = getAssetResponse(context, url);
				if (respone != null)
					return respone;
				if (!disableCache)
					respone = getWebResourceResponse(context, url);
			}
		}
		return respone;
	}

	/**
	 * Gives a response only for URLs whose extension maps to a MIME type (ttf, css, js).
	 */
	private static WebResourceResponse getWebResourceResponse(Context context, String url) {
		boolean hasResponse = false;
		String mimeType = getMimeType(url);

		if (mimeType != null) {
			hasResponse = true;
		}
		File file = null;
		FileInputStream dataHandler = null;
		if (hasResponse) {
			// Checks the app files directory first, under the name UrlImageViewHelper derives from
			// the URL, and falls back to the MD5-named cache file.
			String fileName = UrlImageViewHelper.getFilenameForUrl(url);
			String imagePath = context.getFileStreamPath(fileName).getAbsolutePath();
			file = new File(imagePath);
			if (!file.exists()) {
				file = getHttpCacheFile(url);
			}
			// Failures are only printed, so the code continues to the open attempt below, which
			// yields null if nothing was written.
			if (!file.exists()) {
				try {
					if (ASYNC_CACHE)
						downloadHttpResourceAsync(url);
					else
						downloadHttpResource(url);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (hasResponse) {
			try {
				// A FileNotFoundException here, for example after a failed download or while an
				// async download is still running, leaves dataHandler null and makes the method
				// return null.
				dataHandler = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (dataHandler != null) {
				hasResponse = true;
			} else {
				hasResponse = false;
			}
		}

		if (hasResponse) {
			// The open stream is handed to the response and is not closed here.
			return new WebResourceResponse(mimeType, ENCODING, dataHandler);
		} else {
			return null;
		}
	}

	/**
	 * Example: path "/a/b/js/app.js" becomes "a/b/js/app.js", then "b/js/app.js", then
	 * "js/app.js", which matches the asset htmlfiles/js/app.js if it is bundled.
	 */
	private static WebResourceResponse getAssetResponse(Context context, String url) {
		createAssetFiles(context);
		String fileName = Uri.parse(url).getPath();
		InputStream dataHandler = null;
		if (fileName.startsWith("/"))
			fileName = fileName.substring(1);
		// strip leading path segments until a bundled asset matches
		while (!assetFiles.containsKey(fileName)) {
			int index = fileName.indexOf("/");
			if (index < 0) {
				fileName = null;
				break;
			} else {
				fileName = fileName.substring(index + 1);
			}
		}
		if (fileName == null) {
			return null;
		}
		try {
			// If opening fails, dataHandler stays null, but a response with a null stream is still
			// returned rather than null.
			dataHandler = context.getResources().getAssets().open(assetFiles.get(fileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// getMimeType can return null here for extensions other than ttf, css and js.
		return new WebResourceResponse(getMimeType(fileName), ENCODING, dataHandler);
	}

	/**
	 * Maps a lowercased path relative to htmlfiles to the full asset path; it is built once and
	 * kept for the life of the process.
	 */
	private static Map<String, String> assetFiles = null;

	private static void createAssetFiles(Context context) {
		if (assetFiles == null) {
			assetFiles = new HashMap<String, String>();
			fillAssetFiles(context, ASSET_PATH);
		}
	}

	/**
	 * Walks the asset tree depth first, and every path that lists no children becomes a key.
	 */
	private static void fillAssetFiles(Context context, String assetPath) {
		String[] files = null;
		try {
			// Any path containing '.' is treated as a file and is not listed, so it becomes a
			// leaf.
			if (!assetPath.contains(".")) {
				files = context.getAssets().list(assetPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		int length = (files == null) ? 0 : files.length;
		// Example: "htmlfiles/js/app.js" gives the key "js/app.js"; an empty root adds nothing
		// because its length is not greater than ASSET_PATH.
		if (length == 0 && assetPath.length() > ASSET_PATH.length()) {
			String key = assetPath.substring(ASSET_PATH.length() + 1).toLowerCase();
			assetFiles.put(key, assetPath);
		} else {
			for (int i = 0; i < length; i++) {
				fillAssetFiles(context, assetPath + File.separator + files[i]);
			}
		}
	}

	/**
	 * Errors on the thread are only printed, and callers are not told when the download finishes.
	 */
	private static void downloadHttpResourceAsync(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					downloadHttpResource(url);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 * @throws IOException
	 */
	private static void downloadHttpResource(String url) throws IOException {
		// Deletes any old temp and final file, downloads into a temp file, then renames it to the
		// final cache name, so a partial download never appears under the final name; a URL with
		// no MIME type is ignored.
		String mimeType = getMimeType(url);

		if (mimeType != null) {
			File dir = new File(getHttpCachePath(url));
			// The temp name is the MD5 of the current time in milliseconds plus the URL's
			// extension.
			File temFile = getTempFile(url);
			File htmFile = getHttpCacheFile(url);

			if (temFile.exists()) {
				temFile.delete();
			}
			if (htmFile.exists()) {
				htmFile.delete();
			}
			dir.mkdirs();

			// The connect and read timeouts are both 15000 ms; an IOException from execute or from
			// reading propagates to the caller.
			HttpClient client = new DefaultHttpClient();
			HttpGet hRequest = new HttpGet(url.trim());

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			hRequest.setParams(httpParams);

			HttpResponse response = client.execute(hRequest);
			StatusLine status = response.getStatusLine();

			// Any other status writes no temp file, so nothing is renamed and the old cached copy,
			// already deleted above, stays gone.
			if (status.getStatusCode() == 200) {
				InputStream input = response.getEntity().getContent();
				OutputStream output = new FileOutputStream(temFile);

				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = input.read(buffer)) != -1) {
					output.write(buffer, 0, length);
				}
				output.flush();
				output.close();
			}
			client.getConnectionManager().shutdown();
			if (temFile.exists()) {
				temFile.renameTo(htmFile);
			}
		}
	}

	/**
	 * Returns null only when the URL has no MIME type.
	 */
	private static File getTempFile(String url) {
		String path = getHttpCachePath(url);
		return (path == null) ? null : new File(path, generateMD5Value(String.valueOf(System.currentTimeMillis())) + "." + getExtension(url));
	}

	private static File getHttpCacheFile(String url) {
		String path = getHttpCachePath(url);
		File file = (path == null) ? null : new File(path, generateMD5Value((url == null) ? "" : url.trim().toLowerCase()) + "." + getExtension(url));
		return file;
	}

	/**
	 * Any non-null type other than font, CSS or JS falls through to IMAGE_CACHE_PATH.
	 */
	private static String getHttpCachePath(String url) {
		String mimeType = getMimeType(url);
		return (mimeType == null) ? null : (mimeType.equals(MIME_FONT)) ? FONT_CACHE_PATH : (mimeType.equals(MIME_CSS)) ? CSS_CACHE_PATH : (mimeType.equals(MIME_JS)) ? JS_CACHE_PATH
				: IMAGE_CACHE_PATH;
	}

	/**
	 * Only the extensions "ttf", "css" and "js" map to a type; every other extension gives null.
	 */
	private static String getMimeType(String url) {
		String extension = getExtension(url);

		return (extension.equals("ttf")) ? MIME_FONT : (extension.equals("css")) ? MIME_CSS : (extension.equals("js")) ? MIME_JS : null;
	}

	private static String getExtension(String url) {
		url = (url == null) ? "" : url.trim();
		int index = url.lastIndexOf(".");
		return url.substring(index + 1).toLowerCase();
	}

	/**
	 * Produces 32 uppercase hex characters from the 16-byte MD5 digest of the string's
	 * default-charset bytes.
	 */
	private static String generateMD5Value(String line) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		digest.update(line.getBytes());
		byte[] data = digest.digest();
		int length = data.length;
		char[] buffer = new char[length * 2];
		int index = 0;

		for (int i = 0; i < length; i++) {
			int value = data[i];
			// Example: byte 0xA7 widens to 0xFFFFFFA7; >>> 4 and & 0xf give 0xA, and & 0xf alone
			// gives 0x7, so "A7" is written.
			buffer[index++] = HEX_DIGITS[value >>> 4 & 0xf];
			buffer[index++] = HEX_DIGITS[value & 0xf];
		}
		line = new String(buffer);
		return line;
	}

	private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Passing null means the cache root, with its trailing separator removed; if that root does
	 * not exist, the method returns without doing anything.
	 */
	public static void deleteCachePath(File file) {
		if (file == null) {
			file = new File(HTTP_CACHE_ROOT_PATH.substring(0, HTTP_CACHE_ROOT_PATH.length() - 1));
			if (!file.exists()) {
				return;
			}
		}
		// A file or an empty directory is deleted directly; a non-empty directory loses its
		// children but is not itself deleted in this branch.
		if (file.isFile() || (file.list().length == 0)) {
			file.delete();
		} else {
			if (file.exists()) {
				File[] files = file.listFiles();
				int length = files.length;
				for (int i = 0; i < length; i++) {
					// The recursion empties a child directory first so that the delete that
					// follows can remove it.
					deleteCachePath(files[i]);
					files[i].delete();
				}
			}
		}
	}
}
