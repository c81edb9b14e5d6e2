// Stand-in for AndBase's AbDBHelper: creates one table per model class from its @Table/@Column fields, and recreates them on upgrade.
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbDBHelper extends SQLiteOpenHelper {

	private final Class<?>[] modelClasses;

	public AbDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	/** The @Column fields of clazz and its superclasses, made accessible. */
	public static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			StringBuilder sql = new StringBuilder("CREATE TABLE ")
					.append(clazz.getAnnotation(Table.class).name()).append(" (");
			List<Field> fields = getColumnFields(clazz);
			for (int i = 0; i < fields.size(); i++) {
				Field field = fields.get(i);
				Column column = field.getAnnotation(Column.class);
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(column.name()).append(' ').append(
						column.type().length() > 0 ? column.type() : sqlType(field.getType()));
				if (field.isAnnotationPresent(Id.class)) {
					sql.append(field.getType() == int.class ? " primary key autoincrement"
							: " primary key");
				}
			}
			db.execSQL(sql.append(')').toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + clazz.getAnnotation(Table.class).name());
		}
		onCreate(db);
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return "INTEGER";
		} else if (type == long.class || type == Long.class) {
			return "BIGINT";
		} else if (type == float.class || type == Float.class) {
			return "FLOAT";
		} else if (type == double.class || type == Double.class) {
			return "DOUBLE";
		}
		return "TEXT";
	}
}
