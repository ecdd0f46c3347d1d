package com.vellania.dimensionalcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from a photo the user takes or picks. The caller gets RESULT_OK with the text
 * as the "result" extra, an empty string when no code is found, or RESULT_CANCELED when no
 * picture was chosen. getInstance() only serves startScan; the screen itself is started by it.
 */
public class QRCodeScanner extends Activity {
	static final int REQUEST_PICTURE = 1;
	/** Pictures are decoded at about this many pixels on their long side. */
	static final int DECODE_SIZE = 1024;

	static QRCodeScanner instance = null;
	static ScanCallback scanCallback = null;

	public static QRCodeScanner getInstance() {
		if (instance == null) {
			instance = new QRCodeScanner();
		}
		return instance;
	}

	public void startScan(Activity activity, ScanCallback callback, int requestCode, Bundle options) {
		scanCallback = callback;
		activity.startActivityForResult(new Intent(activity, QRCodeScanner.class), requestCode, options);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restart the picture request is still open.
		if (savedInstanceState != null) {
			return;
		}
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		Intent chooser = Intent.createChooser(pick, null);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { new Intent(MediaStore.ACTION_IMAGE_CAPTURE) });
		try {
			startActivityForResult(chooser, REQUEST_PICTURE);
		} catch (Exception e) {
			if (scanCallback != null) {
				scanCallback.onScanFailed();
			}
			scanCallback = null;
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICTURE) {
			return;
		}
		if (resultCode == RESULT_OK && data != null) {
			Intent result = new Intent();
			result.putExtra("result", decode(loadBitmap(data)));
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		scanCallback = null;
		finish();
	}

	/**
	 * A picked picture comes as a Uri and is read scaled down; the camera returns a small bitmap
	 * in the "data" extra.
	 */
	private Bitmap loadBitmap(Intent data) {
		try {
			Uri uri = data.getData();
			if (uri == null) {
				return (Bitmap) data.getParcelableExtra("data");
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / DECODE_SIZE);
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the QR code text, or "" when the bitmap is null or holds no readable code.
	 */
	static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))), hints).getText();
		} catch (ReaderException e) {
			return "";
		}
	}
}
