package com.vellania.dimensionalcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Builds QR code bitmaps with zxing and saves bitmaps under external storage.
 */
public class QrCodeManager {
	static QrCodeManager instance = null;

	public static QrCodeManager getInstance() {
		if (instance == null) {
			instance = new QrCodeManager();
		}
		return instance;
	}

	/**
	 * Encodes text off the main thread as a square half as wide as the screen's short side: black
	 * modules on the given background color. The listener gets the bitmap on the main thread.
	 */
	public void createQrCode(Context context, final String text, final QrCodeListener listener, final int color) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final int size = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = encode(text, size, color);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onQrCodeCreated(bitmap);
						}
					}
				});
			}
		}.start();
	}

	static Bitmap encode(String text, int size, int color) {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : color;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the bitmap as JPEG to external storage + dir + name + ".jpg", creating the folder.
	 * For example dir "/vellania/qr/" and name "qr-abc" give "/vellania/qr/qr-abc.jpg".
	 */
	public void saveBitmap(Bitmap bitmap, String dir, String name) {
		if (bitmap == null) {
			return;
		}
		File folder = new File(Environment.getExternalStorageDirectory() + dir);
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name + ".jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
