/*
 * Wraps a bitmap with a rotation in degrees and derives its on-screen size and a matrix that draws
 * it rotated. Width and height swap for odd multiples of 90.
 */
package com.vellania.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {
	private Bitmap bitmap;
	private int rotation;

	public RotatedBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.rotation = 0;
	}
	
	public int getRotation() {
		return rotation;
	}
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Moves the bitmap centre to the origin, rotates, then moves it to the centre of the display
	 * size. A 200 by 100 bitmap at 90 degrees has a display size of 100 by 200, so its centre
	 * lands at (50,100). With rotation 0 the matrix stays identity.
	 */
	public Matrix getRotationMatrix() {
		Matrix m = new Matrix();
		if (rotation != 0) {
			int cx = bitmap.getWidth() / 2;
			int cy = bitmap.getHeight() / 2;

			m.preTranslate(-cx, -cy);
			m.postRotate(rotation);
			
			int displayX = getDisplayWidth() / 2;
			int displayY = getDisplayHeight() / 2;
			
			m.postTranslate(displayX, displayY);
		}
		return m;
	}

	public boolean isSwapped() {
		// 90 and 270 give true, 180 gives false, and -90 gives -1 % 2, which is nonzero, so true.
		return ((rotation / 90) % 2) != 0;
	}
	
	public int getDisplayHeight() {
		return isSwapped() ? bitmap.getWidth() : bitmap.getHeight();
	}
	
	public int getDisplayWidth() {
		return isSwapped() ? bitmap.getHeight() : bitmap.getWidth();
	}
}
