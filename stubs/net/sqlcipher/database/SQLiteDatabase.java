/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. The SQLCipher AAR's native
 * library cannot load on the JVM, so this class hands every call on to
 * android.database.sqlite.SQLiteDatabase. The database is NOT encrypted: the password given to
 * the open methods is ignored.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import java.io.File;

/**
 * Each call is passed to the wrapped android database mDb. Cursors come back wrapped as
 * CipherCursor. SQL errors from execSQL and insertOrThrow are rethrown as
 * net.sqlcipher.SQLException, with the android exception as the cause.
 */
public class SQLiteDatabase {

	private final android.database.sqlite.SQLiteDatabase mDb;

	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		mDb = db;
	}

	/** SQLCipher loads its native libraries here; the stand-in has none. */
	public static void loadLibs(Context context) {
	}

	/** Opens or creates the database file; the password is ignored (no encryption). */
	public static SQLiteDatabase openOrCreateDatabase(File file, String password, Object factory) {
		return openOrCreateDatabase(file.getPath(), password, factory);
	}

	/**
	 * The factory argument is ignored and android gets null, unlike SQLCipher, which uses a given
	 * cursor factory to make its cursors.
	 */
	public static SQLiteDatabase openOrCreateDatabase(String path, String password, Object factory) {
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null));
	}

	/** The android database this one hands on to. */
	public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
		return mDb;
	}

	public void execSQL(String sql) {
		try {
			mDb.execSQL(sql);
		} catch (android.database.SQLException e) {
			throw wrap(e);
		}
	}

	public void execSQL(String sql, Object[] bindArgs) {
		try {
			mDb.execSQL(sql, bindArgs);
		} catch (android.database.SQLException e) {
			throw wrap(e);
		}
	}

	public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
		return wrap(mDb.rawQuery(sql, selectionArgs));
	}

	public net.sqlcipher.Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		return wrap(mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
	}

	public net.sqlcipher.Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return wrap(mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return mDb.insert(table, nullColumnHack, values);
	}

	public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
		try {
			return mDb.insertOrThrow(table, nullColumnHack, values);
		} catch (android.database.SQLException e) {
			throw wrap(e);
		}
	}

	public long replace(String table, String nullColumnHack, ContentValues values) {
		return mDb.replace(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mDb.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return mDb.delete(table, whereClause, whereArgs);
	}

	public void beginTransaction() {
		mDb.beginTransaction();
	}

	public void setTransactionSuccessful() {
		mDb.setTransactionSuccessful();
	}

	public void endTransaction() {
		mDb.endTransaction();
	}

	public boolean inTransaction() {
		return mDb.inTransaction();
	}

	public int getVersion() {
		return mDb.getVersion();
	}

	public void setVersion(int version) {
		mDb.setVersion(version);
	}

	public boolean isOpen() {
		return mDb.isOpen();
	}

	public void close() {
		mDb.close();
	}

	private static net.sqlcipher.Cursor wrap(android.database.Cursor cursor) {
		return cursor == null ? null : new CipherCursor(cursor);
	}

	private static net.sqlcipher.SQLException wrap(android.database.SQLException e) {
		if (e instanceof net.sqlcipher.SQLException) {
			return (net.sqlcipher.SQLException) e;
		}
		net.sqlcipher.SQLException se = new net.sqlcipher.SQLException(e.getMessage());
		se.initCause(e);
		return se;
	}

	private static class CipherCursor extends CursorWrapper implements net.sqlcipher.Cursor {
		CipherCursor(android.database.Cursor cursor) {
			super(cursor);
		}
	}
}
