/*
 * Abstract ImageView that clips its background and image to an alpha mask that subclasses supply
 * through createMask. onDraw paints the background and drawable into an offscreen layer, then
 * draws the mask with DST_IN, so only pixels under opaque parts of the mask survive when the layer
 * is restored. The mask bitmap is cached and rebuilt only when the content size changes or the
 * bitmap has been recycled.
 */
package com.vellania.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {

	private static final Xfermode MASK_XFERMODE;

	private Bitmap mask;
	private Paint paint;

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called from onDraw with the content size, the view size minus padding; the returned bitmap's
	 * alpha decides what stays visible, and a bitmap of any other size is rebuilt on every draw.
	 */
	public abstract Bitmap createMask(int w, int h);

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable background = getBackground();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		Drawable image = getDrawable();

		if (image != null) {

			if (paint == null) {
				paint = new Paint();
				paint.setFilterBitmap(false);
				paint.setAntiAlias(true);
				paint.setXfermode(MASK_XFERMODE);
			}

			float w = (float) getWidth();
			float h = (float) getHeight();

			// A separate layer makes DST_IN act only on this view's pixels, not on what is already
			// on the canvas beneath.
			int layer = canvas.saveLayer(0, 0, w, h, null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

			if (background != null) {
				background.setBounds(paddingLeft, paddingTop, (int) w
						- paddingRight, (int) h - paddingBottom);
				background.draw(canvas);
			}

			image.setBounds(paddingLeft, paddingTop, (int) w - paddingRight,
					(int) h - paddingBottom);
			image.draw(canvas);

			// The mask is sized to the content area (view minus padding). It is rebuilt when
			// recycled or when the content area's size changes.
			if (mask == null || mask.isRecycled()
					|| mask.getWidth() != (int) w - paddingLeft - paddingRight
					|| mask.getHeight() != (int) h - paddingTop - paddingBottom) {
				mask = createMask((int) w - paddingLeft - paddingRight, (int) h
						- paddingTop - paddingBottom);
			}

			// DST_IN keeps the layer's pixels only where the mask is opaque
			canvas.drawBitmap(mask, paddingLeft, paddingTop, paint);
			canvas.restoreToCount(layer);
		}
	}

	static {
		MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}
}
