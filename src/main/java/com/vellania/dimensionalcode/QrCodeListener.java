package com.vellania.dimensionalcode;

import android.graphics.Bitmap;

/**
 * Receives the QR code bitmap on the main thread; the bitmap is null when encoding failed.
 */
public interface QrCodeListener {
	public void onQrCodeCreated(Bitmap bitmap);
}
