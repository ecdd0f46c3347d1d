/*
 * Caches app details in the softwareinfo table keyed by fdfrom and fills missing entries from the
 * network. getSoftwareInfo reads the row. When none is there it returns null and calls
 * requestSoftwareInfo, which starts a SoftwareInfoFetcher thread that later calls save back on
 * this object. save updates by fdfrom and inserts when nothing matched, so a later getSoftwareInfo
 * call finds the fetched row.
 */
package com.vellania.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.InfoStorage;

public class SoftwareInfoDao {
	InfoStorage db = null;
	String tableName = "softwareinfo";
	/**
	 * Shared instance created on the first getInstance call, holding that call's Context for
	 * building request URLs.
	 */
	static SoftwareInfoDao instance = null;
	Context context = null;

	public static SoftwareInfoDao getInstance(Context context) {
		if (instance == null)
			instance = new SoftwareInfoDao(context);
		return instance;
	}

	private SoftwareInfoDao(Context context) {
		this.db = InfoStorage.getInstance(context);
		this.context = context;
	}

	/**
	 * Package-private so the fetcher thread can store its result. The fdfrom column is added only
	 * for the insert, since the update already matches on it.
	 */
	final void save(String fdfrom, String downloadUrl, String softwareName,
			String packageName) {
		ContentValues updateContent = new ContentValues();
		updateContent.put("downloadurl", downloadUrl);
		updateContent.put("softwarename", softwareName);
		updateContent.put("packagename", packageName);

		String where = "fdfrom=?";

		int i = this.db.updateRecord(this.tableName, updateContent, where,
				fdfromArgs(fdfrom));
		if (i <= 0) {
			updateContent.put("fdfrom", fdfrom);
			this.db.insertRecord(this.tableName, null, updateContent);
		}
	}

	public SoftwareInfo getSoftwareInfo(String fdfrom) {
		SoftwareInfo info = null;
		String where = "fdfrom=?";
		Cursor cursor = this.db.rawQueryRecords("SELECT * FROM " + this.tableName
				+ " WHERE " + where, fdfromArgs(fdfrom));
		int downloadUrlIndex;
		int packageNameIndex;
		int softwareNameIndex;
		if (cursor.moveToFirst()) {
			info = new SoftwareInfo();
			downloadUrlIndex = cursor.getColumnIndex("downloadurl");
			packageNameIndex = cursor.getColumnIndex("packagename");
			softwareNameIndex = cursor.getColumnIndex("softwarename");
			info.downloadUrl = (cursor.isNull(downloadUrlIndex) ? null : cursor
					.getString(downloadUrlIndex));
			info.fdfrom = fdfrom;
			info.packageName = (cursor.isNull(packageNameIndex) ? null : cursor
					.getString(packageNameIndex));
			info.softwareName = (cursor.isNull(softwareNameIndex) ? null
					: cursor.getString(softwareNameIndex));
		}
		cursor.close();

		// A miss starts a background fetch and still returns null now; the caller has to ask again
		// later to get the stored row.
		if (info == null) {
			requestSoftwareInfo(fdfrom);
		}

		return info;
	}

	/**
	 * True only when exactly one row matches; zero rows or several rows give false.
	 */
	public boolean exists(String fdfrom) {
		boolean bExists = true;
		String where = "fdfrom=?";
		Cursor cursor = this.db.rawQueryRecords("SELECT * FROM " + this.tableName
				+ " WHERE " + where, fdfromArgs(fdfrom));
		int i = cursor.getCount();
		cursor.close();

		if (i == 1)
			bExists = true;
		else {
			bExists = false;
		}
		return bExists;
	}

	private static String[] fdfromArgs(String fdfrom) {
		return new String[] { String.valueOf(fdfrom) };
	}

	public void requestSoftwareInfo(String fdfrom) {
		// Skips the fetch when the row already exists; each call that finds none starts a new
		// thread.
		if (!exists(fdfrom)) {
			String url = ApiRequestBuilder.buildAppInfoUrl(this.context,
					fdfrom);
			SoftwareInfoFetcher t = new SoftwareInfoFetcher(this, url);
			t.start();
		}
	}
}
