/*
 * Receives the generated QR bitmap for a TwoDimensionCodeView, shows it in qrImage, and enables
 * the panel's drawing cache so that saveQrCode can capture it.
 */
package com.vellania.profile;

import android.graphics.Bitmap;

import com.vellania.dimensionalcode.QrCodeListener;

/**
 * @description	二位码生成.
 */
class QrCodeCallback implements QrCodeListener {
	final TwoDimensionCodeView panel;
	
	QrCodeCallback(TwoDimensionCodeView panel) {
		this.panel = panel;
	}
	
	@Override
	public void onQrCodeCreated(Bitmap bitmap) {
		panel.qrImage.setImageBitmap(bitmap);
		panel.setDrawingCacheEnabled(true);
	}	
}
