package com.vellania.pictures;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.vellania.host.Host;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/** Pictures on the device: real files in a folder of external storage, listed in the media store. */
final class Pictures {
	private Pictures() {
	}

	/**
	 * A device with its external storage mounted. Also draws once on the test's thread, so that the
	 * native graphics load there before any of the app's threads draws.
	 */
	static void mount() {
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Writes a one-colour picture to <external storage>/folder/name and lists it in the media store. */
	static File put(String folder, String name, int width, int height, int colour) throws Exception {
		return list(write(new File(Environment.getExternalStorageDirectory(), folder + "/" + name), width, height, colour));
	}

	/** Lists a file in the media store, as the media scanner does. */
	static File list(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		Host.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	static File write(File file, int width, int height, int colour) throws Exception {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			write(out, file.getName().endsWith(".png"), width, height, colour);
		}
		return file;
	}

	/** The camera app: takes a photo into the place the output uri names. */
	static void shoot(Uri output) throws Exception {
		try (OutputStream out = Host.app().getContentResolver().openOutputStream(output)) {
			write(out, false, 640, 480, 0xffeeee00);
		}
	}

	private static void write(OutputStream out, boolean png, int width, int height, int colour) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
	}
}
