/*
 * Lists video records stored in a local ORMLite database, sorted by title, and opens the tapped
 * one in LocalPlayerActivity with its path and title. On creation it may start MediaScannerService
 * over the external storage root, loads the list off the UI thread with DataTask, and binds to the
 * service so that the connection callback registers this activity as an observer. While a scan
 * runs, each reported item is appended to the current adapter; when the scan reports completion
 * the whole list is reloaded from the database. onDestroy undoes the observer registration and the
 * binding made in onCreate.
 */
package com.ixremex.cc.activitis;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.sdvideo.ArrayAdapter;
import com.ixremex.cc.sdvideo.MediaScannerService;
import com.ixremex.cc.sdvideo.OPreference;
import com.ixremex.cc.sdvideo.POMedia;
import com.ixremex.cc.sdvideo.SDLocalSQLiteHelperOrm;
import com.ixremex.cc.utils.FileUtils;
import com.ixremex.cc.utils.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地文件列表
 *
 */
public class LocalSDVideoActivity extends BaseActivity  implements MediaScannerService.IMediaScannerObserver {
	/**
	 * Replaced by each DataTask run, so it is null until the first load finishes and items
	 * reported before then are not shown until the next reload.
	 */
	FileAdapter mAdapter;
	ListView mListView;
	TextView mSDAvailable; // sd卡空间余量
	Context mContext;
	private MediaScannerService mMediaScannerService;	
	
	/**
	 * The observer is registered only here, once the binding completes, and dropped in onDestroy;
	 * mMediaScannerService stays null until then.
	 */
	private ServiceConnection mMediaScannerServiceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			mMediaScannerService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			mMediaScannerService = ((MediaScannerService.MediaScannerServiceBinder) service)
					.getService();
			mMediaScannerService.addObserver(LocalSDVideoActivity.this);
		}
	};
	
	@Override
    public void onDestroy() {
        // The service may never have connected, so the observer is removed only if a reference
        // exists, and the binding is released before the superclass teardown.
        if (mMediaScannerService != null) {
            mMediaScannerService.removeObserver(this);
        }
        unbindService(mMediaScannerServiceConnection);
        super.onDestroy();
    }
    
    /** 1: a scanned item was added, 2: the scan has finished */
	@Override
	public void update(int flag, POMedia medias) {
		
		switch (flag) {
		case 1:
			// An item that arrives before the first DataTask has built the adapter is skipped
			// here; the reload on flag 2 picks it up from the database.
			if (mAdapter != null && medias != null) {
				mAdapter.add(medias);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			// A finished scan refreshes from the database, which replaces the adapter with the
			// full sorted list instead of the appended order.
			hideProgressView();
			new DataTask().execute();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		mSDAvailable.setText(FileUtils.showFileAvailable());
		// Keeps the loading indicator consistent after returning to the screen, since the scan
		// runs in the service regardless of this activity.
		if (MediaScannerService.isRunning()) {
			showLoading();
		} else {
			hideProgressView();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The preference defaults to true, so a missing "application_first" key also triggers a
		// scan of the external storage root.
		if (new OPreference(this).getBoolean("application_first", true)) {
			getApplicationContext().startService(
					new Intent(getApplicationContext(),
							MediaScannerService.class).putExtra(
							"scan_directory",
							Environment.getExternalStorageDirectory().getAbsolutePath()));
		}
		setAbContentView(R.layout.activity_local_sd_video);

		// titlebar
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAbTitleBar.setTitleText(R.string.local_videos);

		mContext = this;
		mListView = (ListView) findViewById(R.id.list);
		mSDAvailable = (TextView) findViewById(R.id.sd_block);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				POMedia media = mAdapter.getItem(position);
				Intent intent = new Intent(LocalSDVideoActivity.this, LocalPlayerActivity.class);
				intent.putExtra("Local_SD_Path_key", media.path);
				intent.putExtra("Local_SD_Path_title", media.title);
				startActivity(intent);
			}
		});
		
		
		// The list loads from the database right away while the bind runs in parallel; scan
		// updates reach update() only once the connection callback has registered the observer.
		new DataTask().execute();
		bindService(new Intent(getApplicationContext(), MediaScannerService.class),
				mMediaScannerServiceConnection, Context.BIND_AUTO_CREATE);
	}

	static class FileDao {

		private static final String TAG = "FileBusiness";
		private static final String TABLE_NAME = "files";

		/**
		 * 获得所有文件记录，按标题排序
		 */
		public static List<POMedia> getAllSortFiles() {
			// Opens a fresh helper per call and closes it in finally, so each load holds the
			// database only while querying.
			SDLocalSQLiteHelperOrm db = new SDLocalSQLiteHelperOrm();
			try {
				Dao<POMedia, Long> dao = db.getDao(POMedia.class);
				QueryBuilder<POMedia, Long> queryBuilder = dao.queryBuilder();
				// Sorts ascending on the "title_key" column rather than "title".
				queryBuilder.orderBy("title_key", true);
				PreparedQuery<POMedia> preparedQuery = queryBuilder.prepare();
				List<POMedia> list = dao.query(preparedQuery);
				return list;
			} catch (SQLException e) {
				LogUtils.e("" + e);
			} finally {
				if (db != null) {
					db.close();
				}
			}
			// Reached only after an SQLException; an empty list instead of null lets DataTask
			// build an adapter without a null check.
			return new ArrayList<POMedia>();
		}

	}

	private class FileAdapter extends ArrayAdapter<POMedia> {
		private HashMap<String, POMedia> maps = new HashMap<String, POMedia>();

		public FileAdapter(Context context, List<POMedia> files) {
			super(context, files);
			maps.clear();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			POMedia media = getItem(position);

			// Inflates only when no recycled row is offered; otherwise the existing row's views
			// are refilled.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_file_sdvideo, null);
			}
			((TextView) convertView.findViewById(R.id.title)).setText(media.title);
			String file_size;
			// A positive temp_file_size shows "temp / total", for example "temp / 700 MB"; zero or
			// a negative value shows the total alone.
			if (media.temp_file_size > 0) {
				file_size = FileUtils.showFileSize(media.temp_file_size) + " / " + FileUtils.showFileSize(media.file_size);
			}else {
				file_size = FileUtils.showFileSize(media.file_size);
			}
			
			((TextView) convertView.findViewById(R.id.file_size)).setText(file_size);

			return convertView;
		}

		/**
		 * The object is always added to the list, but the map keeps the first object seen for a
		 * key, so a duplicate key does not replace the earlier entry.
		 */
		public void add(POMedia object, String key) {
			super.add(object);
			if (!maps.containsKey(key)) {
				maps.put(key, object);
			}
		}

		public void delete(int position) {
			// Removes through the inherited backing list under its inherited lock, then refreshes
			// the view outside the lock.
			synchronized (mLock) {
				mObjects.remove(position);
			}
			notifyDataSetChanged();
		}

		/**
		 * Looks up only objects added through add(POMedia, String); items passed in the
		 * constructor are not in the map.
		 */
		public POMedia getItem(String md5) {
			return maps.get(md5);
		}

	}

	private class DataTask extends AsyncTask<Void, Void, List<POMedia>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the list while loading so a stale adapter is not shown beside the progress
			// view.
			showLoading();
			mListView.setVisibility(View.GONE);
		}

		@Override
		protected List<POMedia> doInBackground(Void... params) {
			return FileDao.getAllSortFiles();
		}

		@Override
		protected void onPostExecute(List<POMedia> result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so replacing the adapter here is what makes update() append
			// to the newly loaded list.
			mAdapter = new FileAdapter(LocalSDVideoActivity.this, result);
			mListView.setAdapter(mAdapter);
			hideProgressView();
			mListView.setVisibility(View.VISIBLE);
		}
	}

}
