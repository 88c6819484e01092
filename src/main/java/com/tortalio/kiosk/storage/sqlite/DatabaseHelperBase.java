/*
 * Opens and builds the kiosk's SQLite database and wraps its common reads and writes.
 * SQLiteOpenHelper calls onCreate on a fresh database, which runs every CREATE statement from
 * DatabaseSQL. It calls onUpgrade on a version change, which drops every table in ALL_TABLES and
 * recreates it when the stored version differs from DATABASE_VERSION, so existing rows are lost.
 * The query, update, delete and rawQuery helpers each take a handle from the helper and pass an
 * empty argument array on as null. The static getters read a column from the cursor's current row
 * by name and fall back to a default when the column is missing.
 */
package com.tortalio.kiosk.storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tortalio.kiosk.utils.LogUtils;

public class DatabaseHelperBase extends SQLiteOpenHelper implements DatabaseSQL, DatabaseConfig {

	private static final String LOG_CLASS = "DatabaseHelperBase";

	protected final Context context;

	public DatabaseHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// None of these statements declares a foreign key, so their order does not matter. Each
		// uses plain CREATE TABLE, so running this on a database that still holds the tables
		// throws.
		execSqlList(db, new String[]{

				CREATE_TABLE_ACCOUNTS,

				CREATE_TABLE_MENU_TAGS,

				CREATE_TABLE_APP_MODES,

				CREATE_TABLE_MENUS,

				CREATE_TABLE_MENU_ITEMS,

				CREATE_TABLE_MENU_SECTIONS,

				CREATE_TABLE_FILES,
				CREATE_TABLE_ALLERGENS,
				CREATE_TABLE_PRODUCTS,
				CREATE_TABLE_PRODUCT_TYPES,
				CREATE_TABLE_PRODUCT_GROUPS,

				CREATE_TABLE_CART,

				CREATE_TABLE_WEB_CACHE,
		});
	}

	/**
	 * Uses DROP TABLE IF EXISTS, so a table absent from the database is skipped rather than
	 * failing.
	 */
	private void dropTable(final SQLiteDatabase db) {
		for (String table : DatabaseConstants.ALL_TABLES)
			db.execSQL(DatabaseSQL.DROP_TABLE_PREFIX + table);
	}

	private void execSqlList(final SQLiteDatabase db, final String[] sqlList) {
		// A null or empty list does nothing. Otherwise the statements run in array order, and the
		// first one that fails throws and leaves the rest unrun.
		if (sqlList == null || sqlList.length < 1)
			return;
		for (String sql : sqlList)
			db.execSQL(sql);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVer, int newVer) {
		// Upgrading from any version other than 5 rebuilds the schema from scratch
		if (oldVer != DATABASE_VERSION) {
			// Drop must come before create, because the CREATE statements would fail on tables
			// that still exist.
			dropTable(db);
			onCreate(db);
		}
	}

	/**
	 * Checks for the column by selecting it with limit 1, which SQLite rejects for an unknown
	 * column. The catch then adds the column and sets it on every existing row, and the method
	 * returns true only in that case. With isStringType the value is wrapped in single quotes, so
	 * abc gives SET col = 'abc'; otherwise it is written in as given.
	 */
	private boolean addColumn(final SQLiteDatabase db, final String table, final String column, final String type, final String value, boolean isStringType) {
		try {
			db.query(table, new String[]{column}, null, null, null, null, null, "1");
			return false;
		} catch (Exception e) {
			db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
			if (isStringType)
				db.execSQL("UPDATE " + table + " SET " + column + " = '" + value + "'");
			else
				db.execSQL("UPDATE " + table + " SET " + column + " = " + value);
			return true;
		}
	}

	public void updateColumns(final SQLiteDatabase db, final String table, final String[] columns, final String[] values) {
		updateColumns(db, table, columns, values, null, null);
	}

	public void updateColumns(final SQLiteDatabase db, final String table, final String[] columns, final String[] values,
							  final String where, final String[] args) {

		// Columns and values pair by index, so a null array or a length mismatch logs and returns
		// without writing.
		if (columns == null || values == null || columns.length != values.length) {
			LogUtils.d(LOG_CLASS, "updateColumn", "Invalid data input");
			return;
		}
		final ContentValues contentValues = new ContentValues();
		int count = 0;
		try {
			int length = columns.length;
			for (int index = 0; index < length; ++index) {
				contentValues.put(columns[index], values[index]);
			}
			// A null where updates every row. A SQLiteConstraintException is logged and count
			// stays 0.
			count = db.update(table, contentValues, where, (args == null || args.length < 1) ? null : args);
		} catch (SQLiteConstraintException e) {
			LogUtils.ex(LOG_CLASS, "updateColumn", e);
		}
		LogUtils.d(LOG_CLASS, "updateColumn", "Update Count[" + count + "]");
	}

	@Override
	public void close() {
		// getReadableDatabase opens the database if it is not open yet, and that handle is then
		// closed.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen()) db.close();
	}

	public int delete(String table, String where) {
		return this.delete(table, where, null);
	}

	public int delete(String table, String where, String[] args) {
		SQLiteDatabase sqlStatement = this.getWritableDatabase();
		// A null where deletes every row of the table, and the number of rows removed is returned.
		int count = sqlStatement.delete(table, where, (args == null || args.length < 1) ? null : args);
		LogUtils.d(LOG_CLASS, "delete", "Deleted [" + count + "] [" + table + "]");
		return count;
	}

	protected Cursor rawQuery(String sql, String[] selectionArgs, boolean readWrite) {
		// The caller owns the returned cursor and must close it, for instance with closeCursor.
		SQLiteDatabase db = readWrite ? this.getWritableDatabase() : this.getReadableDatabase();
		return db.rawQuery(sql, selectionArgs);
	}

	protected Cursor query(String table, String selection, String[] selectionArgs) {
		return query(table, selection, selectionArgs, null);
	}

	protected Cursor query(String table, String selection, String[] selectionArgs, String orderBy) {
		return query(table, selection, selectionArgs, orderBy, null);
	}

	protected Cursor query(String table, String selection, String[] selectionArgs, String orderBy, String limit) {
		// Each shorter overload fills in a default (no order, no limit, all columns, not distinct)
		// and ends in the seven-argument form, which always passes null for group by and having.
		return query(table, null, selection, selectionArgs, orderBy, limit);
	}

	protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
		return query(false, table, columns, selection, selectionArgs, orderBy, limit);
	}

	protected Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(distinct, table, columns, selection, (selectionArgs == null || selectionArgs.length < 1) ? null : selectionArgs, null, null, orderBy, limit);
	}

	protected int update(String table, ContentValues values, String where, String[] args) {
		final String TAG = "update-" + table;
		SQLiteDatabase db = this.getWritableDatabase();
		int count = 0;
		try {
			// A constraint violation is logged under update-<table> and 0 is returned, the same
			// result as an update that matched no rows.
			count = db.update(table, values, where, (args == null || args.length < 1) ? null : args);
		} catch (SQLiteConstraintException e) {
			LogUtils.ex(LOG_CLASS, TAG, e);
		}
		return count;
	}

	protected static int getColumnIndex(final Cursor cursor, String column) {
		// Gives -1 for a null cursor, an empty name or a column the cursor lacks, and the getters
		// below read -1 as "use the default". They read the current row, so the cursor must
		// already be moved onto one.
		if (cursor == null || TextUtils.isEmpty(column)) return -1;
		return cursor.getColumnIndex(column);
	}

	public static int getInt(final Cursor cursor, final String column) {
		return getInt(cursor, column, 0);
	}

	public static int getInt(final Cursor cursor, final String column, int dValue) {
		int index = getColumnIndex(cursor, column);
		return (index < 0) ? dValue : cursor.getInt(index);
	}

	public static boolean getBoolean(final Cursor cursor, final String column, int cValue) {
		return getBoolean(cursor, column, 0, cValue);
	}

	public static boolean getBoolean(final Cursor cursor, final String column, int dValue, int cValue) {
		// True when the stored int equals cValue. A missing column yields dValue, so with dValue 0
		// and cValue 1 the result is false, but with cValue 0 it is true.
		return getInt(cursor, column, dValue) == cValue;
	}

	public static long getLong(final Cursor cursor, final String column) {
		return getLong(cursor, column, 0L);
	}

	public static long getLong(final Cursor cursor, final String column, long dValue) {
		int index = getColumnIndex(cursor, column);
		return (index < 0) ? dValue : cursor.getLong(index);
	}

	public static double getDouble(final Cursor cursor, final String column) {
		return getDouble(cursor, column, 0.00D);
	}

	public static double getDouble(final Cursor cursor, final String column, double dValue) {
		int index = getColumnIndex(cursor, column);
		return (index < 0) ? dValue : cursor.getDouble(index);
	}

	public static String getString(final Cursor cursor, final String column) {
		return getString(cursor, column, "");
	}

	public static String getString(final Cursor cursor, final String column, String dValue) {
		int index = getColumnIndex(cursor, column);
		return (index < 0) ? dValue : cursor.getString(index);
	}

	protected void closeCursor(final Cursor cursor) {
		if (cursor != null) cursor.close();
	}
}
