/*
 * Defines the statistics schema: a behavior table with one text column per entry and a crash table
 * with time, type and text, each keyed by an autoincrement _id. Version 1 is passed to
 * SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when the stored version is
 * lower.
 */
package com.vellania.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StatisticsDbHelper extends SQLiteOpenHelper
{
	static String databaseName = "com.vellania.statistics.db"; // 数据库名称
    final static int version = 1;

    public static final String TABLE_USERBEHAVIOR = "table_behavior";
    public static final String TABLE_CRASHINFO = "table_crashinfo";

    public StatisticsDbHelper(Context context)
    {
        super(context, databaseName, null, version);
    }

    /**
     * Every stored row is lost, since both tables are dropped before being created again;
     * onUpgrade uses this for any version change.
     */
    public static void recreateTables(SQLiteDatabase db) {
    	String sql = "DROP TABLE IF EXISTS " + TABLE_USERBEHAVIOR;
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS " + TABLE_CRASHINFO;
        db.execSQL(sql);

        createTables(db);
    }

    private static void createTables(SQLiteDatabase db)
    {
    	String sql = "CREATE TABLE " + TABLE_USERBEHAVIOR + " (" +
					"_id INTEGER PRIMARY KEY autoincrement," +
					"Behavior TEXT)";
		db.execSQL(sql);

        sql = "CREATE TABLE " + TABLE_CRASHINFO + " (" +
                "_id INTEGER PRIMARY KEY autoincrement," +
                "crashtime INT," +
                "crashtype TEXT," +
                "crashinfo TEXT)";
        db.execSQL(sql);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		recreateTables(db);
	}
}
