package com.vellania.pictures;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.vellania.host.Host;

import java.io.File;
import java.io.FileOutputStream;

/** Pictures on the device: real files in a folder of external storage, listed in the media store. */
final class Pictures {
	private Pictures() {
	}

	/** Writes a one-colour picture to <external storage>/folder/name and lists it in the media store. */
	static File put(String folder, String name, int width, int height, int colour) throws Exception {
		File file = write(new File(Environment.getExternalStorageDirectory(), folder + "/" + name), width, height, colour);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		Uri uri = Host.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return uri == null ? null : file;
	}

	static File write(File file, int width, int height, int colour) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
