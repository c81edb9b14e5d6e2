/*
 * Reads and writes search-text history rows through the AbDBDaoImpl base on a DBInsideHelper
 * database. Methods that touch the database open it with startWritableDatabase or
 * startReadableDatabase, do one base-class or raw db call, then call closeDatabase, so each call
 * stands alone and callers need no open or close order. Rows are matched by the entity key, the id
 * column or the txt column. The batch save runs in one transaction on the shared db field.
 */
package com.ixremex.cc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.ixremex.cc.db.DBInsideHelper;
import com.ixremex.cc.model.SearchTxtHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchTxtHistoryDao extends AbDBDaoImpl<SearchTxtHistory>{
	private String TAG = "SearchTxtHistoryDao";

	public SearchTxtHistoryDao(Context context) {
		super(new DBInsideHelper(context), SearchTxtHistory.class);
	}

	/**
	 * 保存数据
	 * 
	 * @param searchTxtHistory
	 * @return 成功时返回true,失败时返回false
	 */
	public boolean saveData(SearchTxtHistory searchTxtHistory) {
		// A row id of -1 from insert is taken as failure.
		this.startWritableDatabase(false);
		long id = insert(searchTxtHistory);
		this.closeDatabase(false);
		return id != -1;
	}
	
	/**
	 * 设置搜索词后保存数据
	 * 
	 * @param searchTxtHistory
	 * @param txt
	 * @return 成功时返回true,失败时返回false
	 */
	public boolean saveData(SearchTxtHistory searchTxtHistory, String txt) {
		// Overwrites txt on the caller's object in place, so the object carries the new text after
		// the call.
		searchTxtHistory.txt = txt;
		return saveData(searchTxtHistory);
	}
	
	/**
	 * 保存数据
	 * @param fList
	 * @return 成功时返回true,失败时返回false
	 */
	public boolean saveDataListAll(List<SearchTxtHistory> fList) {
		this.startWritableDatabase(false);
		// The single result of insertList decides success; only -1 counts as failure.
		long id = insertList(fList);
		this.closeDatabase(false);
		return id != -1;
	}
	
	
	/***
	 * 删除用户的热词搜索
	 * @param txt
	 * @return 删除的行数
	 */
	public long delDataBytxt(String txt){
		this.startWritableDatabase(false);
		// Removes every row whose txt equals the argument, so repeated copies of one term all go;
		// the count comes back from delete.
		long id = delete("txt = ?", new String[] { txt });
		this.closeDatabase(false);
		return id;
	}
	
	/**
	 * 保存数据 list
	 * 
	 * @param txtList
	 * @return 成功时返回true,失败时返回false
	 */
	public boolean saveDataList(List<SearchTxtHistory> txtList) {
		// Starting at -1 means an empty list, which inserts nothing, returns false.
		long id = -1;
		this.startReadableDatabase(false);
		try {
			db.beginTransaction();
			// id is overwritten on each pass, so only the last row's insert decides the boolean
			// returned.
			for (SearchTxtHistory searchTxtHistory : txtList) {
				ContentValues cv = new ContentValues();
				// Only id and txt are written; no other field of the entity goes into these rows.
				cv.put("id", searchTxtHistory.id);
				cv.put("txt", searchTxtHistory.txt);
				
				id = db.insert(this.tableName, null, cv);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "[insert SearchTxtHistory list] from DB Exception");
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
	 * 修改
	 * 
	 * @param searchTxtHistory
	 * @return 修改的行数
	 */
	public long updateData(SearchTxtHistory searchTxtHistory) {
		this.startWritableDatabase(false);
		long id = update(searchTxtHistory);
		this.closeDatabase(false);
		return id;
	}

	/***
	 * 根据Id 修改,存在则修改,否则返回-1
	 * 
	 * @param id
	 * @return 修改的行数
	 */
	public long updateDataById(int id) {
		// The lookup opens and closes the database itself, so it has to finish before the writable
		// open below.
		SearchTxtHistory history = queryDataById(id);
		long row;
		this.startWritableDatabase(false);
		// queryDataById returns null when no row has the id.
		if (history != null && history.id > 0) {
			// The row just read is written back with its stored values, keyed by its own id.
			row = update(history);
		}else{
			row = -1;
		}
			

		this.closeDatabase(false);
		return row;

	}

	/**
	 * 根据搜索词获取数据
	 * 
	 * @param txt
	 * @param positon 返回的最大条数
	 */
	public List<SearchTxtHistory> queryDataBytxt(String txt,int positon) {		
		this.startReadableDatabase(false);
		// The limit is appended to the order-by text: positon 5 gives "pid desc limit 5 offset 0",
		// which returns the five matching rows with the highest pid.
		List<SearchTxtHistory> list = queryList(null, "txt = ?", new String[] { txt }, null,
				null, "pid desc limit "+String.valueOf(positon)+" offset 0",null);
		this.closeDatabase(false);
		return list;
	}

	/**
	 * 根据ID获取数据
	 * 
	 * @param fid
	 */
	public SearchTxtHistory queryDataById(int fid) {

		this.startReadableDatabase(false);
		SearchTxtHistory history = queryOne(fid);
		this.closeDatabase(false);
		return history;

	}
	
	/**
	 * 根据搜索词获取数据
	 * 
	 * @param txt
	 */
	public SearchTxtHistory queryDataById(String txt) {
		// A new object is returned on a miss, so callers get a non-null result and must check its
		// fields to tell that nothing matched.
		SearchTxtHistory history = new SearchTxtHistory();
		this.startReadableDatabase(false);
		List<SearchTxtHistory> cList = queryList(null, "txt = ?", new String[] { String.valueOf(txt) }, null,
				null, null,null);
		closeDatabase(false);
		// When several rows share the text, the first one in query order is kept.
		if(cList.size()>0){
			history=cList.get(0);
		}
		return history;

	}

	public List<SearchTxtHistory> queryDataList() {
		this.startReadableDatabase(false);
		List<SearchTxtHistory> list = queryList();
		this.closeDatabase(false);
		return list;
	}

	public List<SearchTxtHistory> queryDataListAll() {
		this.startWritableDatabase(false);
		List<SearchTxtHistory> list = new ArrayList<SearchTxtHistory>();
		// 获取Cursor
		Cursor cursor = null;
		try {
			// The base-class lock is held for the whole cursor walk and released in finally, even
			// if the query throws.
			lock.lock();
			cursor = db.query(this.tableName, null, null, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				SearchTxtHistory wb = new SearchTxtHistory();
				// Each row is read by hand into a new entity with only its id and txt.
				wb.id = cursor.getInt(cursor.getColumnIndex("id"));
				wb.txt = cursor.getString(cursor.getColumnIndex("txt"));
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
		// If an exception stops the walk, the rows read before it are still returned.
		return list;
	}

	/**
	 * 根据ID删除数据
	 * 
	 * @param fid
	 */
	public long delData(int fid) {
		this.startWritableDatabase(false);
		long id = delete(fid);
		this.closeDatabase(false);
		return id;
	}
	public long delData(long fid) {
		this.startWritableDatabase(false);
		// Unlike delData(int), which deletes by key through the base class, this matches the id
		// column with the number passed as a string.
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
	 * 获取所有搜索记录列表
	 * 
	 * @return 搜索记录列表
	 */
	public List<SearchTxtHistory> queryListAll() {
		this.startWritableDatabase(false);
		List<SearchTxtHistory> list = queryList();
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
