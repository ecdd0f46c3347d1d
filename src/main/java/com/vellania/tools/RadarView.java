package com.vellania.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar animation shown while something is being searched: three rings and a sweep that turns
 * while a scan runs. stopScan leaves the sweep where it stopped; the view stays visible and
 * clickable.
 */
public class RadarView extends View implements Runnable {
	/** The sweep turns STEP_DEGREES every FRAME_DELAY ms, one full turn in 1.8 s. */
	private static final int STEP_DEGREES = 6;
	private static final long FRAME_DELAY = 30;
	private static final int RING_COUNT = 3;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int angle = 0;
	private boolean scanning = false;

	public RadarView(Context context) {
		this(context, null);
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2f);
		ringPaint.setColor(Color.argb(160, 255, 255, 255));
	}

	public void startScan() {
		if (!scanning) {
			scanning = true;
			post(this);
		}
	}

	public void stopScan() {
		scanning = false;
		removeCallbacks(this);
	}

	/**
	 * One animation frame; it posts the next one for as long as the scan runs.
	 */
	@Override
	public void run() {
		if (scanning) {
			angle = (angle + STEP_DEGREES) % 360;
			invalidate();
			postDelayed(this, FRAME_DELAY);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		sweepPaint.setShader(new SweepGradient(w / 2f, h / 2f,
				new int[] { Color.TRANSPARENT, Color.argb(140, 255, 255, 255) }, null));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scanning) {
			removeCallbacks(this);
			post(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
		if (radius <= 0) {
			return;
		}
		for (int i = 1; i <= RING_COUNT; i++) {
			canvas.drawCircle(cx, cy, radius * i / RING_COUNT, ringPaint);
		}
		if (scanning) {
			canvas.save();
			canvas.rotate(angle, cx, cy);
			canvas.drawCircle(cx, cy, radius, sweepPaint);
			canvas.restore();
		}
	}
}
