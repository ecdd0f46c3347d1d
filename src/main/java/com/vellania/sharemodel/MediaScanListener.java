/*
 * Media-scanner callback that broadcasts a scan request for the finished file's URI and copies the
 * new media id onto each selected picture whose path matches, notifying CallbackRegistry listeners
 * after each match.
 */
package com.vellania.sharemodel;

import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.vellania.choosepic.CallbackRegistry;
import com.vellania.choosepic.data.ImageItem;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
	final VellaniaShareActivity activity;
	
	MediaScanListener(final VellaniaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// With a null URI there is no id to read, so the callback returns.
		if (uri == null) {
			return;
		}
		
		activity.sendBroadcast(new Intent(
		Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		
		// parseId reads the trailing numeric segment of the content URI; the id is narrowed to int
		// below.
		long localMediaId = ContentUris.parseId(uri);

		if (ShareSelection.getInstance().selectedPictures != null) {
			for (int i = 0; i < ShareSelection.getInstance().selectedPictures
				.size(); i++) {
				if (((ImageItem) ShareSelection.getInstance().selectedPictures.get(i)).path
					.equals(path)) {
					((ImageItem) ShareSelection.getInstance().selectedPictures.get(i)).id = (int) localMediaId;
					
					CallbackRegistry.getInstance().notifyListeners();
				}
			}
		}
	}
}
