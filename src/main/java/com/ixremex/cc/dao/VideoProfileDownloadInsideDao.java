/*
 * Stores VideoProfileDownload rows in the DBInsideHelper database through AbDBDaoImpl, addressed
 * by entity key, by vid or by channel_name. Methods that touch the database wrap one base-class or
 * raw call between a start call and closeDatabase, so each call stands alone. updateDataById first
 * looks up by vid and then writes. The list save takes Video objects, not VideoProfileDownload,
 * and inserts their id, vid, title and videoUrl into this DAO's table in one transaction.
 */
package com.ixremex.cc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.ixremex.cc.db.DBInsideHelper;
import com.ixremex.cc.model.Video;
import com.ixremex.cc.model.VideoProfileDownload;

import java.util.ArrayList;
import java.util.List;

public class VideoProfileDownloadInsideDao extends AbDBDaoImpl<VideoProfileDownload> {
	private String TAG = "VideoInsideDao";

	public VideoProfileDownloadInsideDao(Context context) {
		super(new DBInsideHelper(context), VideoProfileDownload.class);
	}

	public boolean saveData(VideoProfileDownload videoProfile) {
		this.startWritableDatabase(false);
		long id = insert(videoProfile);
		this.closeDatabase(false);
		return id != -1;
	}
	/**
	 * 保存数据
	 * 
	 * @param videoProfile
	 * @param channelName
	 * @return 成功时返回true,失败时返回false
	 */
	public boolean saveData(VideoProfileDownload videoProfile, String channelName) {
		// Sets the channel on the caller's object through its setter before the insert, so the
		// object keeps that channel afterwards.
		videoProfile.setChannelName(channelName);
		return saveData(videoProfile);
	}
	
	public boolean saveDataListAll(List<VideoProfileDownload> fList) {
		this.startWritableDatabase(false);
		// Success means insertList did not return -1.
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
		// Removes every row of the channel; the count comes back from delete.
		long id = delete("channel_name = ?", new String[] { channelName });
		this.closeDatabase(false);
		return id;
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
			// Each pass overwrites id, so the result shows only the last insert.
			for (Video video : vList) {
				ContentValues cv = new ContentValues();
				// From each Video only id, vid, title and videoUrl are written into this table.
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
	public long updateData(VideoProfileDownload video) {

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
		// A long argument resolves to the vid overload, which returns a new entity on a miss, so
		// the id test below separates a found row from a miss.
		VideoProfileDownload video = queryDataById(vid);
		this.startWritableDatabase(false);
		long id = -1;
		if (video.id > 0) {
			// The stored row is written back as read.
			id = update(video);
		}

		this.closeDatabase(false);
		return id;
	}
	
	public List<VideoProfileDownload> queryDataByChannelName(String channelName,int positon) {		
		this.startReadableDatabase(false);
		// positon becomes the LIMIT inside the order-by text: 10 gives "pid desc limit 10 offset
		// 0", the ten channel rows with the largest pid.
		List<VideoProfileDownload> list = queryList(null, "channel_name = ?", new String[] { channelName }, null,
				null, "pid desc limit "+String.valueOf(positon)+" offset 0",null);
		this.closeDatabase(false);
		return list;
	}

	/**
	 * The int overload goes through queryOne by entity key; passing a long instead selects the vid
	 * lookup below.
	 */
	public VideoProfileDownload queryDataById(int vid) {
		this.startReadableDatabase(false);
		VideoProfileDownload video = queryOne(vid);
		this.closeDatabase(false);
		return video;
	}

	/**
	 * 根据视频id获取
	 * 
	 * @param vId
	 * @return 找不到时返回空的VideoProfileDownload
	 */
	public VideoProfileDownload queryDataById(long vId) {
		VideoProfileDownload videoProfile = new VideoProfileDownload();
		this.startReadableDatabase(false);
		// When several rows share the vid, the first in query order is kept.
		List<VideoProfileDownload> cList = queryList(null, "vid = ?", new String[] { String.valueOf(vId) }, null,
				null, null,null);
		this.closeDatabase(false);
		if(cList.size()>0){
			videoProfile = cList.get(0);
		}
		return videoProfile;
	}

	public List<VideoProfileDownload> queryDataList() {
		this.startReadableDatabase(false);
		List<VideoProfileDownload> cList = queryList();
		this.closeDatabase(false);
		return cList;
	}

	/**
	 * 获取表中全部数据
	 * 
	 * @return 返回视频列表
	 */
	public List<VideoProfileDownload> queryDataListAll() {
		this.startWritableDatabase(false);
		List<VideoProfileDownload> list = new ArrayList<VideoProfileDownload>();
		// 获取Cursor
		Cursor cursor = null;
		try {
			// The lock is held across the cursor walk and the per-row queryOne calls, and is
			// released in finally.
			lock.lock();
			cursor = db.query(this.tableName, null, null, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				// Each row is read whole by its key.
				VideoProfileDownload wb = queryOne(cursor.getInt(cursor.getColumnIndex("id")));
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
		// Rows read before an exception are still returned.
		return list;
	}

	/**
	 * 根据ID删除数据
	 * 
	 * @param fid
	 */
	public long delData(int fid) {
		this.startWritableDatabase(false);
		// Key-based delete through the base class, chosen for an int argument.
		long id = delete(fid);
		this.closeDatabase(false);
		return id;
	}
	public long delData(long fid) {
		this.startWritableDatabase(false);
		// The long overload deletes by the vid column, not by key, so delData(5) and delData(5L)
		// can remove different rows.
		long id = delete("vid = ?", new String[] { String.valueOf(fid) });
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
	 * 获取所有下载视频列表
	 * 
	 * @return 视频列表
	 */
	public List<VideoProfileDownload> queryListAll() {
		this.startWritableDatabase(false);
		List<VideoProfileDownload> list = queryList();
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
