package com.ixremex.cc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.ixremex.cc.db.DBInsideHelper;
import com.ixremex.cc.model.Video;
import com.ixremex.cc.model.VideoTag;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for VideoTag rows in the on-device database opened by DBInsideHelper; every method opens the
 * database, does its work and closes it again before returning.
 */
public class VideoTagInsideDao extends AbDBDaoImpl<VideoTag> {
	
	private String TAG = "VideoTagInsideDao";
	
	/**
	 * Instantiates a new video tag dao.
	 * 
	 * @param context the context
	 */
	public VideoTagInsideDao(Context context) {

		// Each DAO builds its own helper, so the table comes from the classes DBInsideHelper
		// lists.
		super(new DBInsideHelper(context), VideoTag.class);
	}
	
	/**
	 * 保存数据.
	 *
	 * @param entity the entity
	 * @return true, if successful
	 */
	public boolean saveData(VideoTag entity) {
		
		startWritableDatabase(false);
		long id = this.insert(entity);
		closeDatabase(false);
		// The insert result is reduced to a flag; -1 means the row was not written.
		return id != -1 ? true:false;
	}
	
	/**
	 * 保存数据List.
	 * @param list the list
	 * @return true, if successful
	 */
	public boolean saveDataListAll(List<VideoTag> list) {
		
		startWritableDatabase(false);
		long rval = this.insertList(list);
		closeDatabase(false);
		
		// Only a -1 result counts as failure here, so the return value says nothing about how many
		// rows were written.
		return rval != -1 ? true:false;
	}
	/**
	 * 保存数据List.
	 * @param vList the vList
	 * @return true, if successful
	 */
	public boolean saveDataList(List<VideoTag> vList) {
		
		// Stays -1 when vList is empty, so an empty list reports false.
		long rval = -1;
		startReadableDatabase(false);
		try {
			// One transaction around all inserts: if any insert throws, setTransactionSuccessful
			// is skipped and endTransaction rolls every row back.
			db.beginTransaction();
			for (VideoTag video : vList) {
				ContentValues values = new ContentValues();
				values.put("id",video.type_id);
				values.put("name",video.typeName);
				values.put("title",video.type);
				// rval is overwritten on each pass, so the result reflects only the last insert.
				rval = db.insert(tableName, null, values);
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			
			Log.e(TAG, "[insert coupon list] from DB Exception");
            e.printStackTrace();
			// The batch was rolled back, so nothing of it is saved.
			rval = -1;
		} finally {

			// endTransaction must run even after an exception, or the transaction stays open on
			// the shared connection.
			db.endTransaction();
		}
		closeDatabase(false);
		return rval != -1 ? true:false;
	}
	
	/**
	 * 更新数据.
	 *
	 * @param entity the entity
	 * @return the number of updated rows
	 */
	public long updateData(VideoTag entity) {
		
		startWritableDatabase(false);
		long id = this.update(entity);
		closeDatabase(false);
		return id;
	}

	/**
	 * 根据id获取相应的数据.
	 *
	 * @param id the id
	 * @return the video tag
	 */
	public VideoTag queryDataById(int id) {

		VideoTag videoTag = null;
		startReadableDatabase(false);
		videoTag = this.queryOne(id);
		closeDatabase(false);
		
		return videoTag;
	}
	
	/**
	 * 根据vid获取相应的数据.
	 *
	 * @param vId the video id
	 * @return the video tag
	 */
	public VideoTag queryDataByVideoId(long vId) {

		// Starts from an empty VideoTag, so a missing vid returns a blank object rather than null.
		VideoTag video = new VideoTag();
		startReadableDatabase(false);
		List<VideoTag> cList = this.queryList(null, "vid = ?", new String[]{String.valueOf(vId)}, null, null, null, null);
		closeDatabase(false);
		if(cList.size() > 0){
			// Only the first match is used when several rows share the vid.
			video = cList.get(0);
		}
		return video;
	}
	
	/**
	 * 获取所有的数据.
	 *
	 * @return list, if successful
	 */
	public List<VideoTag> queryDataList() {

		List<VideoTag> cList = null;
		startReadableDatabase(false);
		cList = this.queryList();
		closeDatabase(false);
		
		return cList;
	}
	
	/**
	 * 获取所有的数据.
	 *
	 * @return list, if successful
	 */
	public List<Video> queryDataListAll() {
		
		startWritableDatabase(false);

		List<Video> list = new ArrayList<Video>();
		Cursor cursor = null;

		try {
			// Takes the DAO lock around the raw cursor query; the finally block releases it on
			// every path.
			lock.lock();
			cursor = db.query(tableName, null, null, null, null, null, null, null);
			Video video;
			while (cursor.moveToNext()) {
				// Each row yields a new, unfilled Video, so the list length equals the row count
				// while the entries carry no column data.
				video = new Video();

				list.add(video);
			}
			closeCursor(cursor);
		} catch (Exception e) {
			Log.e(TAG, "[queryList] from DB Exception");
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			lock.unlock();
		}
		closeDatabase(false);

		return list;
	}

	/**
	 * 根据 id删除数据.
	 *
	 * @param id the id
	 * @return the long
	 */
	public long delData(int id) {
		
		startWritableDatabase(false);
		long rval = -1;
		rval = this.delete(id);
		closeDatabase(false);
		return rval;
	}
	/**
	 * 根据 id删除数据.
	 *
	 * @param fid the id
	 * @return the long
	 */
	public long delDataById(long fid) {
		
		startWritableDatabase(false);
		long rval = -1;
		String whereClause = "id = ?";
		String[] whereArgs = {String.valueOf(fid)};
		// Deletes by the "id" column with a bound argument instead of going through the entity
		// primary key.
		rval = this.delete(whereClause, whereArgs);
		closeDatabase(false);
		return rval;
	}
	/**
	 * 删除所有数据.
	 * @return the long
	 */
	public long delDataAll() {
		
		startWritableDatabase(false);
		long rval = this.deleteAll();
		
		closeDatabase(false);
		return rval;
	}

	/**
	 * 获取所有数据.
	 *
	 * @return the list
	 */
	public List<VideoTag> queryListAll() {

		startWritableDatabase(false);
		List<VideoTag> list = this.queryList();
		closeDatabase(false);
		return list;
	}
	/**
	 * 获取所有数据的数量.
	 *
	 * @return the count
	 */
	public int queryDataCount() {

		startWritableDatabase(false);

		// Counts values of the "id" column with no filter.
		int cnt = this.queryCount("id", null);

		closeDatabase(false);

		return cnt;
	}

}
