/*
 * Reads and writes engine settings in the friendouconfig table through the shared InfoStorage
 * helper. Writers pass a null selection and so update every row; most of them insert a row instead
 * when the update reports no change. Readers look only at the first row of a full-table query and
 * close the cursor before returning. The store is created once, and later getInstance calls ignore
 * their context argument.
 */
package com.vellania.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vellania.util.InfoStorage;

public class VellaniaConfigStore {
	static VellaniaConfigStore instance = null;

	InfoStorage dbHelper = null;

	private VellaniaConfigStore(Context context) {
		dbHelper = InfoStorage.getInstance(context);
	}

	public static VellaniaConfigStore getInstance(Context context) {
		if (instance == null) {
			instance = new VellaniaConfigStore(context);
		}

		return instance;
	}

	public Cursor queryConfig() {
		return dbHelper.queryRecords("friendouconfig",
				null, null, null);
	}

	/**
	 * Update only, with no insert fallback, so on an empty table the time is not stored;
	 * setNeedLogin works the same way and stores 1 or 0.
	 */
	public void setSyncContactTime(long time) {
		ContentValues values = new ContentValues();
		values.put("synccontacttime", time);

		dbHelper.updateRecord("friendouconfig", values,
				null, null);
	}

	public void setNearbyInfo(String lon_lat) {
		ContentValues values = new ContentValues();
		values.put("nearbyinfoconfig", lon_lat);

		long result = dbHelper.updateRecord(
				"friendouconfig", values, null, null);

		// A result of 0 or less is read as "no row yet", so the first write creates the row.
		if (result <= 0) {
			dbHelper.insertRecord("friendouconfig",
					null, values);
		}
	}

	public void setNeedLogin(boolean needLogin) {
		ContentValues values = new ContentValues();
		values.put("needlogin", needLogin ? 1 : 0);

		dbHelper.updateRecord("friendouconfig", values,
				null, null);
	}

	public String getNearbyInfo() {
		String nearby = null;
		Cursor c = queryConfig();

		if (c.moveToFirst()) {
			int colIndex = c
					.getColumnIndex("nearbyinfoconfig");
			if (!c.isNull(colIndex)) {
				nearby = c.getString(colIndex);
			}
		}

		c.close();

		return nearby;
	}

	public boolean isChattingListLoaded() {
		boolean result = false;
		Cursor c = queryConfig();

		if (c.moveToFirst()) {
			int loadIndex = c
					.getColumnIndex("haveloadchattinglist");
			// Only a stored 1 counts as loaded; null, 0, any other value, or no row at all gives
			// false.
			int loadResult = c.isNull(loadIndex) ? 0 : c.getInt(loadIndex);

			if (loadResult != 1) {
				result = false;
			} else {
				result = true;
			}
		}

		c.close();

		return result;
	}

	public void markChattingListLoaded() {
		ContentValues values = new ContentValues();
		values.put("haveloadchattinglist", 1);
		long result = dbHelper.updateRecord(
				"friendouconfig", values, null, null);

		if (result <= 0) {
			dbHelper.insertRecord("friendouconfig",
					null, values);
		}
	}

	public void markBlacklistLoaded() {
		ContentValues values = new ContentValues();
		values.put("haveloadblacklist", 1);
		long result = dbHelper.updateRecord(
				"friendouconfig", values, null, null);

		if (result <= 0) {
			dbHelper.insertRecord("friendouconfig",
					null, values);
		}
	}

	public boolean isBlacklistLoaded() {
		boolean result = false;
		Cursor c = queryConfig();

		if (c.moveToFirst()) {
			int loadIndex = c
					.getColumnIndex("haveloadblacklist");
			int loadResult = c.isNull(loadIndex) ? 0 : c.getInt(loadIndex);

			if (loadResult != 1) {
				result = false;
			} else {
				result = true;
			}
		}

		c.close();

		return result;
	}

}
