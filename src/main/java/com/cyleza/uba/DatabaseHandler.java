/*
 * Keeps UI event records in a single SQLite table through an SQLiteOpenHelper. addEvent turns one
 * UIEventItem into a row, taking optional extra values from the item's external-object map and
 * filling in defaults. getEvents reads every row back into a list. getLastRowId and
 * deleteEventLessthan let a caller take the newest id and later purge rows up to it. Each method
 * gets the writable database itself, and on its normal path closes it again before returning.
 */
package com.cyleza.uba;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 4;

	// Database Name
	private static final String DATABASE_NAME = "uba.db";

	// Event table name
	private static final String TABLE_UIEvent = "UIEvent";

	// Event table column names
	private static final String KEY_ID = "Id";
	private static final String KEY_uId = "uId";

	private static final String KEY_vName = "vName";
	private static final String KEY_vDName = "vDisplayName";
	private static final String KEY_vStartTime = "vStartTime";
	private static final String KEY_vEndTime = "vEndTime";
	private static final String KEY_relativeUrl = "relativeUrl";

	private static final String KEY_localMId = "localMId";
	private static final String KEY_PPageId = "PPageId";

	private static final String KEY_data0 = "data0";
	private static final String KEY_data1 = "data1";
	private static final String KEY_data2 = "data2";
	private static final String KEY_data3 = "data3";
	
	/**
	 * Shared by every getEvents call: the method clears and refills this same object and returns
	 * it, so a list returned earlier changes when getEvents runs again.
	 */
	private final ArrayList<UIEventItem> eventList = new ArrayList<UIEventItem>();

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// getEvents reads columns by position 0 to 6, so the order of Id through relativeUrl must
		// stay as written. localMId, PPageId, data0 and data1 are written but never read back
		// here.
		String CREATE_UIEVENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_UIEvent + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_uId + " INTEGER," + KEY_vName + " TEXT," + KEY_vDName + " TEXT," + KEY_vStartTime + " TIMESTAMP," + KEY_vEndTime + " TIMESTAMP," + KEY_relativeUrl + " TEXT," + KEY_localMId + " INTEGER," + KEY_PPageId + " TEXT," + KEY_data0 + " INTEGER," + KEY_data1 + " INTEGER" + ")";
		
		// The schema only ever changes through onUpgrade, which drops the table, so a version bump
		// discards every stored event.
		db.execSQL(CREATE_UIEVENT_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_UIEvent);
		// Create tables again
		onCreate(db);
	}

	// Adding new event
	public long addEvent(UIEventItem uia) {
		ContentValues values = new ContentValues();
		values.put(KEY_uId, uia.getUId());
		values.put(KEY_vName, uia.getVName());
		values.put(KEY_vDName, uia.getVDName());
		values.put(KEY_vStartTime, uia.getVStartTime());
		values.put(KEY_vEndTime, uia.getVEndTime());
		values.put(KEY_relativeUrl, uia.getRelativeUrl());
		// External values are cast to Long (String for PPageId), so a value stored as an Integer
		// throws ClassCastException. A missing value becomes 0 or "" and the column is never null.
		Long lmid = (Long)uia.getExternalObject(KEY_localMId);
		lmid = (lmid != null) ? lmid : 0;
		values.put(KEY_localMId, lmid);
		String ppid = (String)uia.getExternalObject(KEY_PPageId);
		ppid = (ppid != null) ? ppid : "";
		values.put(KEY_PPageId, ppid);
		
		Long ld0 = (Long)uia.getExternalObject(KEY_data0);
		ld0 = (ld0 != null) ? ld0 : 0;
		values.put(KEY_data0, ld0);
		Long ld1 = (Long)uia.getExternalObject(KEY_data1);
		ld1 = (ld1 != null) ? ld1 : 0;
		values.put(KEY_data1, ld1);
		

		// Inserting Row
		SQLiteDatabase db = this.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		long rowI = db.insert(TABLE_UIEvent, null, values);
		db.close(); // Closing database connection
		
		return rowI;
	}

	// Getting all events
	public ArrayList<UIEventItem> getEvents() {
		try {
			// Cleared first so rows from an earlier call are not duplicated.
			eventList.clear();
			// Select All Query
			String selectQuery = "SELECT  * FROM " + TABLE_UIEvent;
			
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					UIEventItem item = new UIEventItem();
					// Column 0 is the Id, read as text and parsed into an int.
					item.setID(Integer.parseInt(cursor.getString(0)));
					item.setUId(cursor.getInt(1));
					item.setVName(cursor.getString(2));
					item.setVDName(cursor.getString(3));
					item.setVStartTime(cursor.getLong(4));
					item.setVEndTime(cursor.getLong(5));
					item.setRelativeUrl(cursor.getString(6));				

					// Adding event to list
					eventList.add(item);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();

		} catch (Exception e) {
			// On any exception the method still returns whatever rows were added before the
			// failure.
			Log.e("all_contact", "" + e);
		}

		return eventList;
	}

	public long getLastRowId() {
		long rowI = -1;
		// Sorting by Id in descending order and taking one row gives the highest id. rowI stays -1
		// when the table is empty or the query fails.
		String selectQuery = "select " + KEY_ID + " from " + TABLE_UIEvent + " order by " + KEY_ID + " DESC limit 0, 1";
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                rowI = cursor.getLong(0);
            }
            
			cursor.close();
			db.close();
		} catch (Exception e) {
			Log.e("SELECT Id fail", "" + e);
		}
		return rowI;
	}
	
	public int deleteEventLessthan(long mIdLT) {		
		SQLiteDatabase db = this.getWritableDatabase();
		// Uses "<=", so the given id is deleted as well: mIdLT = 5 removes ids 1 to 5. Used
		// together with getLastRowId, it purges rows up to a captured id, while rows inserted
		// after that id remain. Returns the number of rows deleted.
		int rowC = db.delete(TABLE_UIEvent, KEY_ID + " <= ?", new String[] { String.valueOf(mIdLT) });
		db.close(); // Closing database connection
		
		return rowC;
	}
}
