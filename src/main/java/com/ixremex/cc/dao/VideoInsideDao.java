/*
 * Stores Video rows in the DBInsideHelper database through AbDBDaoImpl, looked up by entity key,
 * by the vid column or by channel_name. Each method that touches the database opens it, runs one
 * base-class or raw call, then closes it. updateDataById chains a vid lookup before the write. The
 * batch insert writes only id, vid, title and videoUrl, inside one transaction.
 */
package com.ixremex.cc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.ixremex.cc.db.DBInsideHelper;
import com.ixremex.cc.model.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoInsideDao extends AbDBDaoImpl<Video> {
	private String TAG = "VideoInsideDao";

	public VideoInsideDao(Context context) {
		super(new DBInsideHelper(context), Video.class);
	}

	public boolean saveData(Video video) {
		this.startWritableDatabase(false);
		// A row id of -1 is treated as failure.
		long id = insert(video);
		this.closeDatabase(false);
		return id != -1;
	}
	
	public boolean saveDataListAll(List<Video> fList) {
		this.startWritableDatabase(false);
		long id = insertList(fList);
		this.closeDatabase(false);
		return id != -1;
	}
	
	
	/***
	 * 删除指定频道的视频
	 * @param channelName
	 * @return 删除的行数
	 */
	public long delDataByChannel(String channelName){
		this.startWritableDatabase(false);
		// Deletes all videos of the channel in one call; the return is the deleted-row count from
		// delete.
		long id = delete("channel_name = ?", new String[] { channelName });
		this.closeDatabase(false);
		return id;
	}

	public List<Video> queryDataByChannelName(String channelName) {
		this.startReadableDatabase(false);
		// No order or limit is given, so all matching rows come back in the order the database
		// returns them.
		List<Video> postList = queryList(null, "channel_name = ?", new String[] { channelName }, null,
				null, null,null);
		this.closeDatabase(false);
		return postList;
	}

	/**
	 * 保存数据
	 * 
	 * @param vList
	 * @return 成功时返回true,失败时返回false
	 */
	public boolean saveDataList(List<Video> vList) {
		// Starting at -1 makes an empty list return false.
		long id = -1;
		this.startReadableDatabase(false);
		try {
			db.beginTransaction();
			// id is overwritten on each row, so the boolean reflects only the last insert.
			for (Video video : vList) {
				ContentValues cv = new ContentValues();
				// Only these four columns are filled; any other column is left to its table
				// default.
				cv.put("id", video.id);
				cv.put("vid", video.vid);
				cv.put("title", video.title);
				cv.put("videoUrl", video.videoUrl);
				
				id = db.insert(this.tableName, null, cv);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "[insert coupon list] from DB Exception");
			e.printStackTrace();
			// The batch was rolled back, so nothing of it is saved.
			id = -1;
		} finally {
			db.endTransaction();
		}
		this.closeDatabase(false);
		return id != -1;

	}

	/**
	 * 更新数据
	 * 
	 * @param video
	 * @return 更新的行数
	 */
	public long updateData(Video video) {

		this.startWritableDatabase(false);
		long id = update(video);
		this.closeDatabase(false);
		return id;

	}

	


	/**
	 * 根据视频id更新数据,不存在时返回-1
	 * 
	 * @param vid
	 */
	public long updateDataById(long vid) {
		// queryDataByVideoId gives a new Video on a miss rather than null, so the _id test below
		// decides whether a stored row was found.
		Video video = queryDataByVideoId(vid);
		this.startWritableDatabase(false);
		long id = -1;
		if (video._id > 0) {
			// Writes back the row just read, keyed by its stored _id.
			id = update(video);
		}

		this.closeDatabase(false);
		return id;
	}

	public Video queryDataById(int vid) {
		this.startReadableDatabase(false);
		Video video = queryOne(vid);
		this.closeDatabase(false);
		return video;
	}

	/**
	 * 根据视频id获取
	 * 
	 * @param vId
	 * @return 找不到时返回空的Video
	 */
	public Video queryDataByVideoId(long vId) {
		Video video = new Video();
		this.startReadableDatabase(false);
		// vId is passed as a string argument; when several rows share the vid, the first is kept.
		List<Video> cList = queryList(null, "vid = ?", new String[] { String.valueOf(vId) }, null,
				null, null,null);
		this.closeDatabase(false);
		if(cList.size()>0){
			video = cList.get(0);
		}
		return video;
	}

	public List<Video> queryDataList() {
		this.startReadableDatabase(false);
		List<Video> cList = queryList();
		this.closeDatabase(false);
		return cList;
	}

	/**
	 * 获取表中全部数据
	 * 
	 * @return 返回视频列表
	 */
	public List<Video> queryDataListAll() {
		this.startWritableDatabase(false);
		List<Video> list = new ArrayList<Video>();
		// 获取Cursor
		Cursor cursor = null;
		try {
			// The base lock guards the cursor walk and the per-row lookups, and is released in
			// finally even on error.
			lock.lock();
			cursor = db.query(this.tableName, null, null, null, null, null,
					null, null);
			// The _id of each cursor row drives a separate queryOne, so one extra query runs per
			// row while the lock is held.
			while (cursor.moveToNext()) {
				// Each row is read whole by its key.
				Video wb = queryOne(cursor.getInt(cursor.getColumnIndex("_id")));
				list.add(wb);
			}
			this.closeCursor(cursor);
		} catch (Exception e) {
			Log.e(TAG, "[queryList] from DB Exception");
			e.printStackTrace();
		} finally {
			this.closeCursor(cursor);
			lock.unlock();
		}
		this.closeDatabase(false);
		// If an exception interrupts the walk, the videos read before it are still returned.
		return list;
	}

	/**
	 * 根据ID删除数据
	 * 
	 * @param fid
	 */
	public long delData(int fid) {
		this.startWritableDatabase(false);
		// Removes by key through the base class's delete.
		long id = delete(fid);
		this.closeDatabase(false);
		return id;
	}
	public long delDataById(long fid) {
		this.startWritableDatabase(false);
		// Matches the id column rather than _id, with the number passed as a string.
		long id = delete("id = ?", new String[] { String.valueOf(fid) });
		this.closeDatabase(false);
		return id;
	}
	public long delDataAll() {
		this.startWritableDatabase(false);
		long id = deleteAll();
		this.closeDatabase(false);
		return id;
	}
	
	/**
	 * 获取所有视频列表
	 * 
	 * @return 视频列表
	 */
	public List<Video> queryListAll() {
		this.startWritableDatabase(false);
		List<Video> list = queryList();
		this.closeDatabase(false);
		return list;
	}
	
	public int queryDataCount() {
		this.startWritableDatabase(false);
		int count = queryCount("id", null);
		this.closeDatabase(false);
		return count;
	}
}
