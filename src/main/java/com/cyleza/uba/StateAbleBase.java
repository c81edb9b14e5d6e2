/*
 * Records how long each screen object is shown and keeps the records in SQLite through
 * DatabaseHandler. start fills a shared UIEventItem with the object's class name, display name,
 * user id, url and start time. stop sets the end time, writes the row, resets the parameters and
 * carries the class name into the next event as PPageId. setDisplayName, setUId and setUrl must
 * therefore be called before start for an event to hold them. The class also copies a file from a
 * content provider into internal storage, and uploads a file gzipped as a multipart POST on a
 * background thread.
 */
package com.cyleza.uba;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * <p>
 * u b a : user behavior analysis
 * <p>
 * A Class Design for collect feature flow of App.
 * 
 */
public class StateAbleBase {

	private static final String TAG = StateAbleBase.class.getSimpleName();

	/**
	 * Static and shared by all instances, but each constructor call replaces it, so creating
	 * another instance drops an event that is still in progress.
	 */
	private static UIEventItem eventItem;
	DatabaseHandler dbHandler = null;
	private Context context = null;

	private String mDisplayName = null;
	private long mUId;
	private String mUrl = null;
	/**
	 * Static, so a channel set through any instance is seen by all of them.
	 */
	private static String mChannel = null;
	/**
	 * Holds the id from the last addEvent, or -1 if that insert failed.
	 */
	private long rowId;
	private long uploadingId;

	private static StateAbleBase instance = null;

	private static boolean ret = false;

	/**
	 * Creates the instance lazily on the first call; later calls ignore their context argument.
	 */
	public static StateAbleBase getInstance(Context context) {
		if (instance == null) {
			instance = new StateAbleBase(context);
		}
		return instance;
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public StateAbleBase(Context context) {
		// Keeps the application context because the instance lives in a static field.
		this.context = context.getApplicationContext();
		this.dbHandler = new DatabaseHandler(this.context);

		eventItem = new UIEventItem();
	}

	/***
	 * 初始化实例
	 * 
	 * @return
	 */
	public StateAbleBase init() {
		// Both paths return instance, which is still null if getInstance has never been called.
		if (instance == null) {

		} else {
			return instance;
		}
		return instance;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		if (this.dbHandler != null) {
			this.dbHandler.close();
		}
	}

	/**
	 * 重新打开数据库
	 */
	public void reopenDB() {
		// Builds a new helper on the same database file and replaces the old one.
		this.dbHandler = new DatabaseHandler(context);
	}

	/**
	 * 在开启Activity/Fragment时调用，以开启计时
	 * 
	 * @param context
	 */
	public void start(Object context) {
		// The name comes from the runtime class of the argument, so any object can be passed.
		eventItem.setVName(context.getClass().getSimpleName());
		// Display name, uid and url are taken as they are now; if they were never set, null or 0
		// is recorded.
		eventItem.setVDName(this.getDisplayName());
		eventItem.setUId(this.getUId());
		eventItem.setRelativeUrl(this.getUrl());
		eventItem.refreshVStartTime();

		Log.d(TAG,
				"className: " + context.getClass().getSimpleName()
						+ "     display: " + this.getDisplayName());
	}

	/**
	 * 在停止Activity/Fragment时调用，以结束计时,并记录计时数据 1: resume fragment should call
	 * stop(context) and then call start(context) 2: is this possible addEvent is
	 * not occur during UIEventTimeBase's pair methods ???
	 * 
	 * @param context
	 */
	public void stop(Object context, boolean isMerchant) {
		// uid and url are read again at stop, so values set between start and stop replace those
		// captured at start; the display name does not.
		eventItem.setUId(this.getUId());
		eventItem.setRelativeUrl(this.getUrl());
		eventItem.refreshVEndTime();
		rowId = dbHandler.addEvent(eventItem);

		Log.d(TAG,
				"className: " + context.getClass().getSimpleName()
						+ "     hide: " + this.getDisplayName());
		// The reset clears the time, display name, uid, url and external objects. PPageId is set
		// after it so that it survives into the next event; swapping these two lines would erase
		// it.
		resetAllParams();
		eventItem.setExternalObject("PPageId", context.getClass().getSimpleName());
	}

	/**
	 * 在停止Activity/Fragment时调用，以结束计时,并记录计时数据
	 * 
	 * @param context
	 */
	public void stop(Object context) {
		this.stop(context, false);
	}

	public void resetAllParams() {
		eventItem.resetTime();
		mDisplayName = null;
		mUId = 0;
		mUrl = null;

		// External objects therefore apply to one event only.
		eventItem.resetExternalObject();
	}

	/**
	 * 重置计时参数
	 */
	public void resetTimeParams() {
		eventItem.resetTime();
	}

	/**
	 * 获得Fragment的显示名称
	 * 
	 * @return
	 */
	public String getDisplayName() {
		return mDisplayName;
	}

	/**
	 * 设置Fragment的显示名称
	 * 
	 * @param displayName
	 */
	public void setDisplayName(String displayName) {
		this.mDisplayName = displayName;
	}

	/**
	 * 获得UId
	 * 
	 * @return
	 */
	public long getUId() {
		return mUId;
	}

	/**
	 * 设置UId
	 * 
	 * @param uId
	 */
	public void setUId(long uId) {
		this.mUId = uId;
	}

	/**
	 * 获得相对路径
	 * 
	 * @return
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * 设置相对路径
	 * 
	 * @param sUrl
	 */
	public void setUrl(String sUrl) {
		this.mUrl = sUrl;
	}

	/**
	 * 设置渠道
	 * 
	 * @param Ch
	 */
	public void setChannel(String Ch) {
		this.mChannel = Ch;
	}

	/**
	 * 获得渠道
	 * 
	 * @return
	 */
	public String getChannel() {
		return mChannel;
	}

	/**
	 * DatabaseHandler casts localMId, data0 and data1 to Long and PPageId to String, so values
	 * must be stored with those types.
	 */
	public void setExternalObject(String k, Object v) {
		eventItem.setExternalObject(k, v);
	}

	public Object getExternalObject(String k) {
		return eventItem.getExternalObject(k);
	}

	public String fetchingFile(String authority, String file) {
		try {
			// The URI is authority + file joined as plain strings, and the same file string names
			// the copy under the app's files directory.
			AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(Uri.parse(authority + file), "r");
			InputStream in = afd.createInputStream();
			File bkFile = new File(context.getFilesDir().getAbsolutePath() + "/" + file);
			if (!bkFile.exists()) {
				bkFile.createNewFile();
			}
			
			// FileOutputStream truncates an existing file, so the copy replaces its old contents.
			FileOutputStream out = new FileOutputStream(bkFile);
			byte[] bb = new byte[5 * 1024];
			int len = 0;
			while ((len = in.read(bb)) != -1) {
				out.write(bb, 0, len);
			}
			out.flush();
			in.close();
			out.close();
			// Returns the copy's path, or null after a FileNotFoundException or IOException.
			return bkFile.getPath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	public void upload(final String upUrl, final String upFile) {
		
		// Each call starts its own thread; no result is reported back to the caller.
		new Thread(new Runnable() {

			@Override
			public void run() {			
					uploadFile(upUrl, upFile);
			}
		}).start();	
	}
	private void uploadFile(String upUrl, String upFile) {
		String end = "\r\n";
		String twoHyphens = "--";
		try {
			String boundary = "******";
			URL url = new URL(upUrl);
			HttpURLConnection httpURLConnection = null;
			
				httpURLConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
			
			// Streams the request body in chunks of 128 KiB.
			httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K
			// 允许输入输出流
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			// 使用POST方法
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			// The whole multipart body is built in memory before anything is sent.
			ByteArrayBuffer buf = new ByteArrayBuffer(8 * 1024);
			buf.append((twoHyphens + boundary + end).getBytes(), 0,
					(twoHyphens + boundary + end).length());

			// Sends only the part after the last "/", for example "uba.db" from a full path, under
			// the form field "UIEvent".
			String disposition = "Content-Disposition: form-data; name=\"UIEvent\"; filename=\""
					+ upFile.substring(upFile.lastIndexOf("/") + 1) + "\""
					+ end;
			Log.d(TAG, disposition);
			buf.append(disposition.getBytes(), 0, disposition.length());
			
			// A blank line ends the part headers; the gzip bytes follow.
			buf.append(end.getBytes(), 0, end.length());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole file is gzipped into memory and that compressed data becomes the part
			// body.
			GZIPOutputStream gos = new GZIPOutputStream(out);
			FileInputStream fis = new FileInputStream(upFile);
			byte[] buffer = new byte[8192];
			int len = 0;
			while ((len = fis.read(buffer)) != -1) {
				gos.write(buffer, 0, len);
			}
			fis.close();

			// finish() writes the gzip trailer, so the stream must be finished before toByteArray
			// is read.
			gos.finish();
			gos.flush();
			gos.close();

			byte[] gzip = out.toByteArray();
			out.close();
			buf.append(gzip, 0, gzip.length);

			buf.append(end.getBytes(), 0, end.length());
			// The closing boundary ends with "--", which marks the end of the multipart body.
			buf.append((twoHyphens + boundary + twoHyphens + end).getBytes(), 0, (twoHyphens + boundary + twoHyphens + end).length());

			
			Log.d(TAG, "count=" + buf.length());
			// Content-Length is set to the size of the assembled body.
			httpURLConnection.setRequestProperty("Content-Length",
					String.valueOf(buf.length()));
			// 获取输出流
			DataOutputStream dos = new DataOutputStream(
					httpURLConnection.getOutputStream());

			// 写入请求体
			dos.write(buf.toByteArray());
			dos.flush();
			// getResponseCode sends the request and waits for the status.
			Log.d(TAG,
					"upload uba.db response code="
							+ httpURLConnection.getResponseCode());

			// 取得输入流
			InputStream is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Only the first line of the response is read, and it is discarded.
			br.readLine();

			// 关闭DataOutputStream
			dos.close();
			is.close();
		} catch (Exception e) {
			// Failures are only logged; the caller gets no signal.
			e.printStackTrace();
			Log.d(TAG, "upload uba.db exception: " + e.getMessage());
		}
	
	}

}
