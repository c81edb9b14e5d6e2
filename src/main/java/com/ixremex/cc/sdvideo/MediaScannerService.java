package com.ixremex.cc.sdvideo;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Scans the directory given in the "scan_directory" extra for video files on a background thread,
 * saves each one as a POMedia and tells the observers on the main thread: flag 1 for each file
 * found (with its POMedia), 2 when it has finished (null).
 */
public class MediaScannerService extends Service {

	private static final String TAG = "MediaScannerService";
	private static final String[] VIDEO_EXTENSIONS = { "mp4", "3gp", "mkv", "avi", "flv", "rmvb",
			"mov", "wmv", "ts", "m4v", "rm", "mpg", "mpeg", "webm" };

	/**
	 * Static so isRunning() answers without binding, and one scan runs at a time across instances.
	 */
	private static volatile boolean sRunning = false;

	private final IBinder mBinder = new MediaScannerServiceBinder();
	/**
	 * Locked on itself; observers are called on the main thread only.
	 */
	private final List<IMediaScannerObserver> mObservers = new ArrayList<IMediaScannerObserver>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface IMediaScannerObserver {
		void update(int flag, POMedia media);
	}

	public class MediaScannerServiceBinder extends Binder {
		public MediaScannerService getService() {
			return MediaScannerService.this;
		}
	}

	public static boolean isRunning() {
		return sRunning;
	}

	public void addObserver(IMediaScannerObserver observer) {
		synchronized (mObservers) {
			mObservers.add(observer);
		}
	}

	public void removeObserver(IMediaScannerObserver observer) {
		synchronized (mObservers) {
			mObservers.remove(observer);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String directory = intent == null ? null : intent.getStringExtra("scan_directory");
		// A start while a scan runs is dropped, not queued; a missing directory extra does
		// nothing.
		if (directory != null && !sRunning) {
			sRunning = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					scan(new File(directory));
				}
			}).start();
		}
		// A scan killed with the process is not restarted.
		return START_NOT_STICKY;
	}

	private void scan(File directory) {
		SDLocalSQLiteHelperOrm db = new SDLocalSQLiteHelperOrm();
		try {
			Dao<POMedia, Long> dao = db.getDao(POMedia.class);
			scanDirectory(directory, dao);
			// The first-launch flag is cleared only when the scan ended without an SQL error.
			new OPreference(this).putBoolean("application_first", false);
		} catch (SQLException e) {
			Log.e(TAG, "" + e);
		} finally {
			// Whatever happened, the flag clears, observers get 2 and the service stops. Observers
			// run later on the main thread, so they see isRunning() false.
			db.close();
			sRunning = false;
			notifyObservers(2, null);
			stopSelf();
		}
	}

	private void scanDirectory(File directory, Dao<POMedia, Long> dao) throws SQLException {
		File[] files = directory.listFiles();
		// listFiles() gives null for an unreadable folder or a plain file; those are skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				scanDirectory(file, dao);
			} else if (isVideo(file.getName())) {
				POMedia media = new POMedia();
				media.title = file.getName();
				// Lower-cased in the device language.
				media.title_key = media.title.toLowerCase(Locale.getDefault());
				media.path = file.getAbsolutePath();
				media.file_size = file.length();
				// A file already in the table gets another row; nothing here looks up its path.
				dao.create(media);
				notifyObservers(1, media);
			}
		}
	}

	private static boolean isVideo(String name) {
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		// Locale.US keeps the match the same in every device language. "Clip.MP4" gives "mp4"; a
		// name without a dot is no video.
		String extension = name.substring(dot + 1).toLowerCase(Locale.US);
		for (String e : VIDEO_EXTENSIONS) {
			if (e.equals(extension)) {
				return true;
			}
		}
		return false;
	}

	private void notifyObservers(final int flag, final POMedia media) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// update() runs while the list is iterated, so it must not add or remove
				// observers.
				synchronized (mObservers) {
					for (IMediaScannerObserver observer : mObservers) {
						observer.update(flag, media);
					}
				}
			}
		});
	}
}
