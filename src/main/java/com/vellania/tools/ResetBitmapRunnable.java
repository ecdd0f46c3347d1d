/*
 * Runnable that applies a rotated bitmap to an image view later, for example when posted to a
 * handler. When it runs, it calls setImageRotateBitmapResetBase with the stored bitmap and reset
 * flag.
 */
package com.vellania.tools;

class ResetBitmapRunnable implements Runnable {

	final ImageViewTouchBase view;
	
	private final RotatedBitmap bitmap;

	private final boolean resetBase;

	ResetBitmapRunnable(ImageViewTouchBase imageView, RotatedBitmap rotatedBitmap, boolean reset) {
		view = imageView;
		bitmap = rotatedBitmap;
		resetBase = reset;
	}

	public void run() {
		view.setImageRotateBitmapResetBase(bitmap, resetBase);
	}
}
