package com.ixremex.cc.sdvideo;

import android.database.sqlite.SQLiteDatabase;

import com.ixremex.cc.MainApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Database of the scanned SD card videos (POMedia).
 */
public class SDLocalSQLiteHelperOrm extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "sd_local_video.db";
	/**
	 * onUpgrade does nothing, so raising this keeps the tables as they were.
	 */
	private static final int DATABASE_VERSION = 1;

	public SDLocalSQLiteHelperOrm() {
		// The application context, so the helper holds no activity.
		super(MainApplication.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, POMedia.class);
		} catch (SQLException e) {
			// onCreate cannot throw SQLException; rethrowing makes a failed table creation fail
			// the open.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
