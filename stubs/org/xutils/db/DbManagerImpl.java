/* Replacement for xUtils3 (org.xutils), which no registry serves: DbManager over android.database.sqlite, mapping @Table/@Column classes to tables. */
package org.xutils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DbManagerImpl implements DbManager {
	private static final String TAG = "DbManager";

	private final SQLiteDatabase db;
	private final boolean allowTransaction;
	/** Mapped entity classes whose table has been created since open (or since dropDb). */
	private final Map<Class<?>, TableInfo> tables = new HashMap<>();

	/** Opens (or creates) the database; on a version change of an existing one, calls the upgrade listener first. */
	public DbManagerImpl(Context context, DaoConfig config) {
		db = context.openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
		allowTransaction = config.isAllowTransaction();
		int oldVersion = db.getVersion();
		int newVersion = config.getDbVersion();
		// Without an upgrade listener, a changed version is only written and every table stays;
		// xUtils3 drops the whole database in that case.
		if (oldVersion != newVersion) {
			if (oldVersion != 0 && config.getDbUpgradeListener() != null) {
				config.getDbUpgradeListener().onUpgrade(this, oldVersion, newVersion);
			}
			db.setVersion(newVersion);
		}
	}

	private static final class TableInfo {
		final String name;
		final Constructor<?> constructor;
		final List<String> columns = new ArrayList<>();
		final List<Field> fields = new ArrayList<>();
		String idColumn;
		Field idField;

		TableInfo(Class<?> type) throws NoSuchMethodException {
			name = type.getAnnotation(Table.class).name();
			constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			for (Field field : type.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column == null) {
					continue;
				}
				field.setAccessible(true);
				columns.add(column.name());
				fields.add(field);
				if (column.isId()) {
					idColumn = column.name();
					idField = field;
				}
			}
		}

		ContentValues values(Object entity) throws IllegalAccessException {
			ContentValues values = new ContentValues();
			for (int i = 0; i < fields.size(); i++) {
				put(values, columns.get(i), fields.get(i).get(entity));
			}
			return values;
		}
	}

	/** The mapping of the class; its table is created if it does not exist yet. */
	private synchronized TableInfo table(Class<?> type) {
		TableInfo table = tables.get(type);
		if (table == null) {
			try {
				table = new TableInfo(type);
			} catch (NoSuchMethodException e) {
				// Failures surface as RuntimeException here, where xUtils3 throws its checked
				// DbException.
				throw new RuntimeException(type.getName() + " has no no-arg constructor", e);
			}
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
			for (int i = 0; i < table.fields.size(); i++) {
				String column = table.columns.get(i);
				sql.append(i == 0 ? "" : ", ").append('"').append(column).append("\" ").append(sqlType(table.fields.get(i).getType()));
				if (column.equals(table.idColumn)) {
					sql.append(" PRIMARY KEY");
				}
			}
			exec(sql.append(')').toString());
			tables.put(type, table);
		}
		return table;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class || type == Date.class) {
			return "INTEGER";
		}
		return "TEXT";
	}

	private static void put(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof Date) {
			values.put(key, ((Date) value).getTime());
		} else if (value instanceof Boolean) {
			values.put(key, (Boolean) value ? 1 : 0);
		} else if (value instanceof Float || value instanceof Double) {
			values.put(key, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(key, ((Number) value).longValue());
		} else {
			values.put(key, value.toString());
		}
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		} else if (type == Date.class) {
			return new Date(cursor.getLong(index));
		}
		return cursor.getString(index);
	}

	private void exec(String sql) {
		if (x.isDebug()) {
			Log.d(TAG, sql);
		}
		db.execSQL(sql);
	}

	private Cursor rawQuery(String sql, String[] args) {
		if (x.isDebug()) {
			Log.d(TAG, sql);
		}
		return db.rawQuery(sql, args);
	}

	private static String where(WhereBuilder where) {
		String clause = where.toString();
		return clause.isEmpty() ? "" : " WHERE " + clause;
	}

	/** Rows of the entity's table matching where, followed by the ORDER BY / LIMIT text in tail. */
	<T> List<T> query(Class<T> type, WhereBuilder where, String tail) {
		TableInfo table = table(type);
		List<T> result = new ArrayList<>();
		Cursor cursor = rawQuery("SELECT * FROM \"" + table.name + "\"" + where(where) + tail, where.getArgs());
		try {
			int[] indexes = new int[table.columns.size()];
			for (int i = 0; i < indexes.length; i++) {
				indexes[i] = cursor.getColumnIndex(table.columns.get(i));
			}
			while (cursor.moveToNext()) {
				T entity = type.cast(table.constructor.newInstance());
				for (int i = 0; i < indexes.length; i++) {
					Field field = table.fields.get(i);
					if (indexes[i] < 0 || cursor.isNull(indexes[i]) && field.getType().isPrimitive()) {
						continue;
					}
					field.set(entity, cursor.isNull(indexes[i]) ? null : read(cursor, indexes[i], field.getType()));
				}
				result.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return result;
	}

	long count(Class<?> type, WhereBuilder where) {
		Cursor cursor = rawQuery("SELECT COUNT(*) FROM \"" + table(type).name + "\"" + where(where), where.getArgs());
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	@Override
	public <T> Selector<T> selector(Class<T> entityType) {
		return new Selector<>(this, entityType);
	}

	@Override
	public void save(Object entity) {
		insert(entity, SQLiteDatabase.CONFLICT_ABORT);
	}

	@Override
	public void saveOrUpdate(Object entity) {
		insert(entity, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private void insert(Object entity, int conflict) {
		TableInfo table = table(entity.getClass());
		begin();
		try {
			db.insertWithOnConflict(table.name, null, table.values(entity), conflict);
			success();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			end();
		}
	}

	@Override
	public void update(Class<?> entityType, WhereBuilder whereBuilder, KeyValue... nameValuePairs) {
		ContentValues values = new ContentValues();
		for (KeyValue pair : nameValuePairs) {
			put(values, pair.key, pair.value);
		}
		String table = table(entityType).name;
		begin();
		try {
			// The count of changed rows is dropped, where xUtils3 returns it.
			db.update(table, values, whereBuilder.toString(), whereBuilder.getArgs());
			success();
		} finally {
			end();
		}
	}

	@Override
	public void delete(Object entity) {
		TableInfo table = table(entity.getClass());
		try {
			delete(entity.getClass(), WhereBuilder.b(table.idColumn, "=", table.idField.get(entity)));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) {
		String table = table(entityType).name;
		begin();
		try {
			// As in update, the count of deleted rows is dropped; xUtils3 returns it.
			db.delete(table, whereBuilder.toString(), whereBuilder.getArgs());
			success();
		} finally {
			end();
		}
	}

	@Override
	public synchronized void dropDb() {
		List<String> names = new ArrayList<>();
		Cursor cursor = rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
		try {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		for (String name : names) {
			exec("DROP TABLE IF EXISTS \"" + name + "\"");
		}
		tables.clear();
	}

	private void begin() {
		if (allowTransaction) {
			db.beginTransaction();
		}
	}

	private void success() {
		if (allowTransaction) {
			db.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			db.endTransaction();
		}
	}
}
