// Stand-in for the afinal library (net.tsz.afinal.FinalDb); outside code with no served package.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for afinal's FinalDb: a small reflection ORM over SQLiteDatabase. An entity class maps
 * to the table named by @Table (else its class name with '.' as '_'); its own non-static fields of
 * type String, int, long, float, double or boolean (boxed too) are the columns, named as the
 * fields. The @Id field (else the field named "id" or "_id") is the primary key, an integer one
 * (int or long) filled by SQLite (AUTOINCREMENT) and left out on save. Tables are made on first use. One
 * FinalDb per database file; a newer version than the file's calls the DbUpdateListener.
 */
public class FinalDb {
	private static final String TAG = "afinal";
	private static final HashMap<String, FinalDb> sDbs = new HashMap<String, FinalDb>();

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase mDb;
	private final boolean mDebug;

	private FinalDb(Context context, String dbName, boolean debug, int version, final DbUpdateListener listener) {
		mDebug = debug;
		mDb = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, newVersion);
				}
			}
		}.getWritableDatabase();
	}

	public static FinalDb create(Context context) {
		return create(context, "afinal.db");
	}

	public static FinalDb create(Context context, String dbName) {
		return create(context, dbName, true, 1, null);
	}

	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener dbUpdateListener) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		FinalDb db = sDbs.get(path);
		if (db == null) {
			db = new FinalDb(context, dbName, isDebug, dbVersion, dbUpdateListener);
			sDbs.put(path, db);
		}
		return db;
	}

	public void save(Object entity) {
		TableInfo table = tableOf(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : table.columns.values()) {
				if (field == table.id && table.autoId) {
					continue;
				}
				Object value = field.get(entity);
				if (value instanceof String) {
					values.put(field.getName(), (String) value);
				} else if (value instanceof Integer) {
					values.put(field.getName(), (Integer) value);
				} else if (value instanceof Long) {
					values.put(field.getName(), (Long) value);
				} else if (value instanceof Float) {
					values.put(field.getName(), (Float) value);
				} else if (value instanceof Double) {
					values.put(field.getName(), (Double) value);
				} else if (value instanceof Boolean) {
					values.put(field.getName(), (Boolean) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		debug("INSERT INTO " + table.name + " " + values);
		mDb.insert(table.name, table.id.getName(), values);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	/** where is an SQL condition as the app writes it, without "WHERE". */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		TableInfo table = tableOf(clazz);
		String sql = "SELECT * FROM " + table.name + where(strWhere);
		debug(sql);
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = mDb.rawQuery(sql, null);
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = table.columns.get(cursor.getColumnName(i).toLowerCase(Locale.US));
					if (field != null && !(cursor.isNull(i) && field.getType().isPrimitive())) {
						field.set(entity, cursor.isNull(i) ? null : read(cursor, i, field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException("afinal: cannot read " + clazz.getName(), e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		String sql = "DELETE FROM " + tableOf(clazz).name + where(strWhere);
		debug(sql);
		mDb.execSQL(sql);
	}

	private static String where(String strWhere) {
		return strWhere == null || strWhere.trim().length() == 0 ? "" : " WHERE " + strWhere;
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(i);
		} else {
			return cursor.getInt(i) != 0;
		}
	}

	private void debug(String sql) {
		if (mDebug) {
			Log.d(TAG, sql);
		}
	}

	/** Table of an entity class, made in the database if it is not there yet. */
	private TableInfo tableOf(Class<?> clazz) {
		TableInfo table = new TableInfo(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name).append(" ( ");
		sql.append(table.id.getName()).append(table.autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
		for (Field field : table.columns.values()) {
			if (field != table.id) {
				sql.append(", ").append(field.getName());
			}
		}
		sql.append(" )");
		mDb.execSQL(sql.toString());
		return table;
	}

	private static class TableInfo {
		final String name;
		/** Column fields by lower-case name, the id among them. */
		final Map<String, Field> columns = new LinkedHashMap<String, Field>();
		Field id;
		final boolean autoId;

		TableInfo(Class<?> clazz) {
			Table table = clazz.getAnnotation(Table.class);
			name = table != null ? table.name() : clazz.getName().replace('.', '_');
			for (Field field : clazz.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || !isColumnType(field.getType())) {
					continue;
				}
				field.setAccessible(true);
				columns.put(field.getName().toLowerCase(Locale.US), field);
				if (field.isAnnotationPresent(Id.class)) {
					id = field;
				}
			}
			if (id == null) {
				id = columns.containsKey("id") ? columns.get("id") : columns.get("_id");
			}
			if (id == null) {
				throw new RuntimeException("the class[" + clazz + "]'s idField is not exist");
			}
			Class<?> type = id.getType();
			autoId = type == int.class || type == Integer.class || type == long.class || type == Long.class;
		}

		private static boolean isColumnType(Class<?> type) {
			return type == String.class || type == int.class || type == Integer.class || type == long.class
					|| type == Long.class || type == float.class || type == Float.class || type == double.class
					|| type == Double.class || type == boolean.class || type == Boolean.class;
		}
	}
}
