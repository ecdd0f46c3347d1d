/*
 * Stores and reads user-behavior entries and crash records through the shared Database. Behaviors
 * are written as one JSON text per row, read back together as one JSON array text, and cleared
 * together. Crash records are read one at a time, as the first row of an unsorted query, and
 * removed by their recordId, so repeating getCrashInfo and deleteCrashInfo walks the table.
 */
package com.vellania.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vellania.stats.StatApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsManager
{
	private static StatisticsManager instance = null ;
	private Database database = null;

	/**
	 * Public, so callers may build instances beside the singleton; all of them share the one
	 * Database.
	 */
	public StatisticsManager(Context context)
	{
		database = Database.getInstance(context);
	}

	public static StatisticsManager getInstance(Context context)
	{
		if (instance == null) {
			instance = new StatisticsManager(context);
		}

		return instance;
	}


	public int getBehaviorCount(){
		int count = 0;

		Cursor cursor = database.query(StatisticsDbHelper.TABLE_USERBEHAVIOR, null, null, null);
		count = cursor.getCount();
		cursor.close();

		return count;
	}

	/**
	 * recordId is a long written straight into the clause, so it needs no quoting or args.
	 */
	public void deleteCrashInfo(long recordId){
        String where =  "_id=" + recordId;
        database.delete(StatisticsDbHelper.TABLE_CRASHINFO, where, (String[]) null);
    }

	/**
	 * The text must parse as a JSON object: getBehaviors builds a JSONObject from each row, and
	 * one row that fails makes that whole read return null.
	 */
	public void insertBehavior(final String behavior) {
		ContentValues values = new ContentValues();
		values.put("Behavior", behavior);
		database.insert(StatisticsDbHelper.TABLE_USERBEHAVIOR, null, values);
	}

	public void insertCrashInfo(String info, int crashTime, String crashType){
        ContentValues values = new ContentValues();
        values.put("crashinfo", info);
        values.put("crashtime", crashTime);
        values.put("crashtype", crashType);
        database.insert(StatisticsDbHelper.TABLE_CRASHINFO, null, values);
    }

	public int getCrashInfoCount(){
        int count = 0;

        Cursor cursor = database.query(StatisticsDbHelper.TABLE_CRASHINFO, null, null, null);
        count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Returns null for an empty table; NULL columns become -1, 0, StatApi.clientRole and null.
     */
    public CrashInfo getCrashInfo(){
        CrashInfo crashInfo = null;

        Cursor cursor = database.query(StatisticsDbHelper.TABLE_CRASHINFO, null, null, null);

        if(cursor.moveToFirst()){
            int idIndex = cursor.getColumnIndex("_id");
            int infoIndex = cursor.getColumnIndex("crashinfo");
            int timeIndex = cursor.getColumnIndex("crashtime");
            int typeIndex = cursor.getColumnIndex("crashtype");

            crashInfo = new CrashInfo();
            crashInfo.recordId = cursor.isNull(idIndex) ? -1 : cursor.getLong(idIndex);
            crashInfo.crashTime = cursor.isNull(timeIndex) ? 0 : cursor.getInt(timeIndex);
            crashInfo.crashType = cursor.isNull(typeIndex) ? StatApi.clientRole : cursor.getString(typeIndex);
            crashInfo.crashInfo = cursor.isNull(infoIndex) ? null : cursor.getString(infoIndex);
        }

        cursor.close();
        return crashInfo;
    }

	/**
	 * Example: rows {"a":1}, NULL and {"b":2} give [{"a":1},{"b":2}]; an empty table gives null.
	 */
	public String getBehaviors() {
		String behaviors = null;
		Cursor cursor = null;

		try {
			cursor = database.query(StatisticsDbHelper.TABLE_USERBEHAVIOR, null, null, null);

			int behaviorColumn = cursor.getColumnIndex("Behavior");
			if (cursor.moveToFirst()) {
				JSONArray behaviorArray = new JSONArray();
				String behavior;
				do {
					behavior = cursor.isNull(behaviorColumn) ? null : cursor.getString(behaviorColumn);
					if (behavior != null) {
						JSONObject jsonObject = new JSONObject(behavior);
						behaviorArray.put(jsonObject);
					}
				} while (cursor.moveToNext());

				behaviors = behaviorArray.toString();
			}

			cursor.close();
		} catch (JSONException e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}

		return behaviors;
	}

	/**
	 * A null where clause deletes every row of the behavior table.
	 */
	public void clearBehaviors() {
		database.delete(StatisticsDbHelper.TABLE_USERBEHAVIOR, (String) null, (String[]) null);
	}
}
