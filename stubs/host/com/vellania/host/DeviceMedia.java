/*
 * The host's part: the device's media store (authority "media"), which Robolectric lacks. Keeps
 * the pictures put into MediaStore.Images.Media.EXTERNAL_CONTENT_URI (DATA = a real file), answers
 * queries on them with their bucket (folder) columns, opens a picture's file (for its thumbnail, or
 * for a camera to write), and scans a file in when asked ("scan_file", as the system does for a
 * camera's output file).
 */
package com.vellania.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

public class DeviceMedia extends ContentProvider {
	private SQLiteDatabase db;

	/** Registers the media store for the app under test. */
	public static void install() {
		Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
				+ " bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT, date_added INTEGER)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		File file = new File(values.getAsString(MediaStore.Images.Media.DATA));
		row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(file.getParent().toLowerCase().hashCode()));
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
		row.put(MediaStore.Images.Media.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
		row.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
		return ContentUris.withAppendedId(uri, db.insert("images", null, row));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (isItem(uri)) {
			return db.query("images", projection, "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, null);
		}
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		try (Cursor cursor = query(uri, new String[] {MediaStore.Images.Media.MIME_TYPE}, null, null, null)) {
			return isItem(uri) && cursor.moveToFirst() ? cursor.getString(0) : "vnd.android.cursor.dir/image";
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor cursor = query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			if (!isItem(uri) || !cursor.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
		}
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		String path = arg;
		Uri uri;
		try (Cursor cursor = db.query("images", new String[] {"_id"}, "_data = ?", new String[] {path}, null, null, null)) {
			if (cursor.moveToFirst()) {
				uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
			} else {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, path);
				uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, uri);
		return out;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	private static boolean isItem(Uri uri) {
		return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
	}
}
