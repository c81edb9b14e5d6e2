// Stand-in for AndBase's AbDBDaoImpl: maps a model's @Column fields onto its SQLite table by reflection.
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ab.db.orm.AbDBHelper;
import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class AbDBDaoImpl<T> {

	private static final String TAG = "AbDBDaoImpl";

	protected SQLiteDatabase db;
	protected String tableName;
	protected final ReentrantLock lock = new ReentrantLock();

	private final SQLiteOpenHelper helper;
	private final Class<T> clazz;
	private final List<Field> fields;
	private Field idField;
	private String idColumn;

	public AbDBDaoImpl(SQLiteOpenHelper helper, Class<T> clazz) {
		this.helper = helper;
		this.clazz = clazz;
		this.tableName = clazz.getAnnotation(Table.class).name();
		this.fields = AbDBHelper.getColumnFields(clazz);
		for (Field field : fields) {
			if (field.isAnnotationPresent(Id.class)) {
				idField = field;
				idColumn = field.getAnnotation(Column.class).name();
			}
		}
	}

	public void startReadableDatabase(boolean transaction) {
		if (db == null || !db.isOpen()) {
			db = helper.getReadableDatabase();
		}
		if (transaction) {
			db.beginTransaction();
		}
	}

	public void startWritableDatabase(boolean transaction) {
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		if (transaction) {
			db.beginTransaction();
		}
	}

	/** Commits the transaction begun by start*Database(true) when endTransaction is true, then closes db. */
	public void closeDatabase(boolean endTransaction) {
		if (db == null || !db.isOpen()) {
			return;
		}
		if (endTransaction && db.inTransaction()) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		db.close();
	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/** Inserts every column except the @Id one; returns the row id or -1. */
	public long insert(T entity) {
		try {
			return db.insert(tableName, null, toValues(entity));
		} catch (Exception e) {
			Log.e(TAG, "insert into " + tableName, e);
			return -1;
		}
	}

	/** Returns the last row id, or -1 as soon as one insert fails. */
	public long insertList(List<T> entities) {
		long rowId = 0;
		for (T entity : entities) {
			rowId = insert(entity);
			if (rowId == -1) {
				return -1;
			}
		}
		return rowId;
	}

	/** Updates the row whose @Id column equals the entity's; returns the rows changed. */
	public int update(T entity) {
		try {
			return db.update(tableName, toValues(entity), idColumn + " = ?",
					new String[] { String.valueOf(idField.get(entity)) });
		} catch (Exception e) {
			Log.e(TAG, "update " + tableName, e);
			return 0;
		}
	}

	public int delete(int id) {
		return delete(idColumn + " = ?", new String[] { String.valueOf(id) });
	}

	public int delete(String whereClause, String[] whereArgs) {
		try {
			return db.delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			Log.e(TAG, "delete from " + tableName, e);
			return 0;
		}
	}

	public int deleteAll() {
		return delete(null, null);
	}

	public T queryOne(int id) {
		List<T> list = queryList(null, idColumn + " = ?", new String[] { String.valueOf(id) },
				null, null, null, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> queryList() {
		return queryList(null, null, null, null, null, null, null);
	}

	/** Never null: on an error it returns the rows read so far. */
	public List<T> queryList(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having,
					orderBy, limit);
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} catch (Exception e) {
			Log.e(TAG, "query " + tableName, e);
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	/** The number of rows matching selection, or 0 on an error. */
	public int queryCount(String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, new String[] { "COUNT(*)" }, selection, selectionArgs,
					null, null, null);
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			Log.e(TAG, "count " + tableName, e);
			return 0;
		} finally {
			closeCursor(cursor);
		}
	}

	private ContentValues toValues(T entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : fields) {
			if (field == idField) {
				continue;
			}
			String name = field.getAnnotation(Column.class).name();
			Object value = field.get(entity);
			if (value == null) {
				values.putNull(name);
			} else {
				values.put(name, String.valueOf(value));
			}
		}
		return values;
	}

	private T fromCursor(Cursor cursor) throws Exception {
		T entity = clazz.getDeclaredConstructor().newInstance();
		for (Field field : fields) {
			int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
			if (index == -1 || cursor.isNull(index)) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == int.class) {
				field.setInt(entity, cursor.getInt(index));
			} else if (type == long.class) {
				field.setLong(entity, cursor.getLong(index));
			} else if (type == float.class) {
				field.setFloat(entity, cursor.getFloat(index));
			} else if (type == double.class) {
				field.setDouble(entity, cursor.getDouble(index));
			} else if (type == boolean.class) {
				String text = cursor.getString(index);
				field.setBoolean(entity, "true".equals(text) || "1".equals(text));
			} else if (type == String.class) {
				field.set(entity, cursor.getString(index));
			}
		}
		return entity;
	}
}
