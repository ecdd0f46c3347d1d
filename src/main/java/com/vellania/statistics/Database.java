/*
 * Single shared wrapper over one writable SQLite handle from StatisticsDbHelper, opened in the
 * constructor and closed in finalize. Each method returns -1 or null instead of touching the
 * handle once it is null.
 */
package com.vellania.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Database {
	static Database instance = null;
	private StatisticsDbHelper helper = null;
	private SQLiteDatabase sqliteDatabase = null;
	Context context = null;

	private Database(Context _context) {
		helper = new StatisticsDbHelper(_context);
		sqliteDatabase = helper.getWritableDatabase();

		context = _context;
	}

	/**
	 * The context of the first call builds the instance; contexts passed later are ignored.
	 */
	public static Database getInstance(Context _context)
	{
		if (instance == null) {
			instance = new Database(_context);
		}

		return instance;
	}

	public int delete(String table, String whereClause, String[] whereArgs)
	{
		return (sqliteDatabase != null) ? sqliteDatabase.delete(table, whereClause, whereArgs) : -1;
	}

	public long insert(String table, String  nullColumnHack, ContentValues values)
	{
		return (sqliteDatabase != null) ? sqliteDatabase.insert(table, nullColumnHack, values) : -1;
	}

	/**
	 * Arguments come in a different order from SQLiteDatabase.query, and no selection args are
	 * passed, so any value must be written into whereClause itself.
	 */
	public Cursor query(String tableName, String whereClause, String[] columns, String sortOrder)
	{
		return (sqliteDatabase != null) ? sqliteDatabase.query(tableName, columns, whereClause, null, null, null, sortOrder) : null;
	}

	@Override
	protected final void finalize()
	{
		if (sqliteDatabase != null) {
			sqliteDatabase.close() ;
			sqliteDatabase = null;
		}
	}
}
