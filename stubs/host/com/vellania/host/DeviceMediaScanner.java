/*
 * The host's part: the device's media scanner (Robolectric's own only records the paths). Lists
 * each file in the device's media store (DeviceMedia) and then calls back from a background
 * thread, as the system does. Used by a test through @Config(shadows = DeviceMediaScanner.class).
 */
package com.vellania.host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class DeviceMediaScanner {
	@Implementation
	protected static void scanFile(final Context context, final String[] paths, String[] mimeTypes,
			final MediaScannerConnection.OnScanCompletedListener callback) {
		new Thread() {
			@Override
			public void run() {
				for (String path : paths) {
					Uri uri = MediaStore.scanFile(context.getContentResolver(), new File(path));
					if (callback != null) {
						callback.onScanCompleted(path, uri);
					}
				}
			}
		}.start();
	}
}
