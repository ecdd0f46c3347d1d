/*
 * Runs after the media scanner finishes a file. It broadcasts the scan intent, then looks up the
 * MediaStore row whose DATA column equals the stored path. It wraps that row's ID, file name and
 * path in a single ImageItem and opens VellaniaShareActivity with share type IMAGE. Nothing opens
 * when no row matches.
 */
package com.vellania.profile;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.vellania.choosepic.data.ImageItem;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.sharemodel.ShareType;

import java.util.ArrayList;

class ScanCompletedShareListener implements MediaScannerConnection.OnScanCompletedListener {
	final VellaniaUserSubInfo activity;
	private final String path;

	ScanCompletedShareListener(VellaniaUserSubInfo activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onScanCompleted(String filePath, Uri uri) {
		activity.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		Cursor cursor = activity.getContentResolver()
				.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						null,
						MediaStore.Images.Media.DATA + " = ?",
						new String[] { path }, null);
		
		// Only the first matching row is used, and the cursor is closed whether or not a row was
		// found.
		if (cursor != null && cursor.moveToFirst()) {
			int imgId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			String imgurl = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
			// The file name is the text after the last slash; for example, /sdcard/a/b.jpg gives
			// b.jpg.
			String imgName = imgurl.substring(imgurl.lastIndexOf("/")+1);
			ImageItem item = new ImageItem(imgId, imgName, imgurl, 0,null);
			ArrayList<ImageItem> items = new ArrayList<ImageItem>();
			items.add(item);
			Intent intent = new Intent(
					activity, VellaniaShareActivity.class);
			intent.putExtra("sharetype", ShareType.IMAGE);
			intent.putExtra("shareimagedata", items);
			activity.startActivity(intent);
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
