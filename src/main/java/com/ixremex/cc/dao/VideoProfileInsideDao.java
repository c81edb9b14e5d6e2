/*
 * Stores VideoProfile rows in the DBInsideHelper database through AbDBDaoImpl, looked up by entity
 * key, by vid or by channel_name. Methods that touch the database open it, run one base-class or
 * raw call and close it, so each call stands alone. saveVideoProfileData serializes the whole
 * profile to JSON into its rawdata field before inserting. queryVideoProfileDataById rebuilds the
 * profile from that JSON when it is present, so the returned object reflects the JSON rather than
 * the columns.
 */
package com.ixremex.cc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.ixremex.cc.db.DBInsideHelper;
import com.ixremex.cc.model.Video;
import com.ixremex.cc.model.VideoProfile;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class VideoProfileInsideDao extends AbDBDaoImpl<VideoProfile> {
	private String TAG = "VideoInsideDao";

	public VideoProfileInsideDao(Context context) {
		super(new DBInsideHelper(context), VideoProfile.class);
	}

	/**
	 * 保存数据
	 * 
	 * @param videoProfile
	 * @return 成功时返回true,失败时返回false
	 */
	public boolean saveData(VideoProfile videoProfile) {
		this.startWritableDatabase(false);
		// -1 from insert is taken as failure.
		long id = insert(videoProfile);
		this.closeDatabase(false);
		return id != -1;
	}
	/**
	 * 将VideoProfile转成 json格式 存入rawdata 并保存该数据
	 * @param videoProfile
	 * @return 成功时返回true,失败时返回false
	 */
	public boolean  saveVideoProfileData(VideoProfile videoProfile) {
		// The JSON is built from the object as it stands before setRawdata, then stored in its
		// rawdata field and inserted with the rest of the row.
		Gson gson = new GsonBuilder().create();
		String jsonStr = gson.toJson(videoProfile);
		videoProfile.setRawdata(jsonStr);
		return saveData(videoProfile);
	}
	/**
	 * 保存数据
	 * 
	 * @param videoProfile
	 * @param channelName
	 * @return 成功时返回true,失败时返回false
	 */
	public boolean saveData(VideoProfile videoProfile, String channelName) {
		// Assigns the channel on the caller's object before inserting.
		videoProfile.channelName = channelName;
		return saveData(videoProfile);
	}
	
	public boolean saveDataListAll(List<VideoProfile> fList) {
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
			// id is overwritten on each pass, so the boolean reflects only the last row's insert.
			for (Video video : vList) {
				ContentValues cv = new ContentValues();
				// Only id, vid, title and videoUrl of each Video are written to this table.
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
	public long updateData(VideoProfile video) {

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
		// A long argument selects the vid overload, which returns a new VideoProfile on a miss;
		// the vid test below then decides whether a stored row was found.
		VideoProfile video = queryDataById(vid);
		this.startWritableDatabase(false);
		long id = -1;
		if (video.vid > 0) {
			// Writes the stored row back as read.
			id = update(video);
		}

		this.closeDatabase(false);
		return id;
	}
	
	public List<VideoProfile> queryDataByChannelName(String channelName,int positon) {		
		this.startReadableDatabase(false);
		// positon goes into the order-by text as a LIMIT: 3 gives "pid desc limit 3 offset 0", the
		// three channel rows with the highest pid.
		List<VideoProfile> list = queryList(null, "channel_name = ?", new String[] { channelName }, null,
				null, "pid desc limit "+String.valueOf(positon)+" offset 0",null);
		this.closeDatabase(false);
		return list;
	}
	/**
	 * 根据id查询
	 * @param vid
	 * @return
	 */
	public VideoProfile queryDataById(int vid) {
		// An int argument is looked up by entity key through queryOne; a long would select the vid
		// lookup instead.
		this.startReadableDatabase(false);
		VideoProfile video = queryOne(vid);
		this.closeDatabase(false);
		return video;
	}

	/**
	 * 根据视频id获取
	 * 
	 * @param vId
	 * @return 找不到时返回空的VideoProfile
	 */
	public VideoProfile queryDataById(long vId) {
		VideoProfile videoProfile = new VideoProfile();
		this.startReadableDatabase(false);
		// When vids repeat, the first match in query order wins.
		List<VideoProfile> cList = queryList(null, "vid = ?", new String[] { String.valueOf(vId) }, null,
				null, null,null);
		this.closeDatabase(false);
		if(cList.size()>0){
			videoProfile = cList.get(0);
		}
		return videoProfile;
	}
	/**
	 * 根据vid获取到的实体类可能有空值，需要JSon来补充实体类的完整度。
	 * 
	 * @param vId
	 * @return 找不到时返回null
	 */
	public VideoProfile queryVideoProfileDataById(long vId) {
		// Starting at null makes a miss return null, unlike queryDataById(long), which returns a
		// new object.
		VideoProfile videoProfile = null;
		this.startReadableDatabase(false);
		List<VideoProfile> cList = queryList(null, "vid = ?", new String[] { String.valueOf(vId) }, null,
				null, null,null);
		this.closeDatabase(false);
		if(cList.size()>0){
			videoProfile = cList.get(0);
		}
		
		// When rawdata holds text, the row object is replaced by the profile parsed from it; with
		// empty rawdata the column values are returned as read.
		if (videoProfile!=null&&!TextUtils.isEmpty(videoProfile.getRawdata())) {
			Gson gson = new GsonBuilder().create();
			// The parsed object replaces the row object entirely, so column values that the JSON
			// does not carry are not kept.
			videoProfile = gson.fromJson(videoProfile.getRawdata(), VideoProfile.class);
		}
		
		return videoProfile;
	}

	public List<VideoProfile> queryDataList() {
		this.startReadableDatabase(false);
		List<VideoProfile> cList = queryList();
		this.closeDatabase(false);
		return cList;
	}

	/**
	 * 获取表中全部数据
	 * 
	 * @return 返回视频列表
	 */
	public List<VideoProfile> queryDataListAll() {
		this.startWritableDatabase(false);
		List<VideoProfile> list = new ArrayList<VideoProfile>();
		// 获取Cursor
		Cursor cursor = null;
		try {
			// The lock covers the cursor walk and each per-row queryOne, and is released in
			// finally.
			lock.lock();
			cursor = db.query(this.tableName, null, null, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				// Each row is read whole by its key.
				VideoProfile wb = queryOne(cursor.getInt(cursor.getColumnIndex("id")));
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
		// Key-based delete through the base class.
		long id = delete(fid);
		this.closeDatabase(false);
		return id;
	}
	public long delData(long fid) {
		this.startWritableDatabase(false);
		// The long overload deletes by vid, so delData(7) and delData(7L) may remove different
		// rows.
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
	 * 获取所有视频列表
	 * 
	 * @return 视频列表
	 */
	public List<VideoProfile> queryListAll() {
		this.startWritableDatabase(false);
		List<VideoProfile> list = queryList();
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
