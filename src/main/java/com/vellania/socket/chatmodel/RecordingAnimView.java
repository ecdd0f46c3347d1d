/*
 * Shows one of three prompt layouts during voice recording (normal, speaking or cancel) and, in
 * the speaking state, picks an amplitude image from a volume reading. setState swaps visibility so
 * one layout shows, and it clears the pressed flag when returning to normal. The owner sets that
 * flag with setPressedState, and handleTouch reports it to the RecordTouchListener when a touch is
 * released.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellania.R;
import com.vellania.util.LogUtil;

public class RecordingAnimView extends LinearLayout {

	public static int STATE_NORMAL = 1;
	public static int STATE_SPEAKING = 2;
	public static int STATE_CANCEL_SEND = 3;

	private LinearLayout normalLayout = null;
	private LinearLayout recordingLayout = null;
	private LinearLayout cancelLayout = null;
	private ImageView amplitudeImage = null;

	/**
	 * Set by setPressedState and cleared by setState(STATE_NORMAL); its value at ACTION_UP is what
	 * the listener receives.
	 */
	private boolean pressed = false;
	private RecordTouchListener touchListener = null;

	public RecordingAnimView(Context context) {
		super(context);

		inflate(context, R.layout.view_recording_anim, this);

		normalLayout = (LinearLayout) findViewById(R.id.ly_normal);
		recordingLayout = (LinearLayout) findViewById(R.id.ly_rcd_speaking);
		cancelLayout = (LinearLayout) findViewById(R.id.ly_cancel);

		amplitudeImage = (ImageView) findViewById(R.id.prompt_amplitude_image);
	}

	private void updateAmplitude(Context context, int height) {
		LogUtil.logVerbose("ShowRecordingAnim", height + "");
		
		int strength = 0;
		// Buckets the reading into strengths 1 to 7 by fixed thresholds. For example, 3000 falls
		// in (2800, 3100] and gives 3, while anything at or below 2600, including 0, gives 1.
		if (height <= 2600) {
			strength = 1;
		} else if (height > 2600 && height <= 2800) {
			strength = 2;
		} else if (height > 2800 && height <= 3100) {
			strength = 3;
		} else if (height > 3100 && height <= 3400) {
			strength = 4;
		} else if (height > 3400 && height <= 3600) {
			strength = 5;
		} else if (height > 3600 && height <= 3800) {
			strength = 6;
		} else if (height > 3800) {
			strength = 7;
		}
		
		if (strength > 7) {
			amplitudeImage.setBackgroundResource(R.drawable.amp7);
		} else if (strength == 0) {
			amplitudeImage.setBackgroundResource(R.drawable.amp_all_00);
		} else {
			// The drawable is looked up by name at run time, so "amp1" to "amp7" must exist as
			// drawable resources; getIdentifier returns 0 for a name it cannot find.
			String tag = "amp" + strength;
			amplitudeImage.setBackgroundResource(context.getResources()
				.getIdentifier(tag, "drawable", context.getPackageName()));
		}
	}

	/**
	 * Unknown state values change nothing, and height is used only for the speaking state.
	 */
	public void setState(Context context, int state, int height) {
		if (state == STATE_NORMAL) {
			this.pressed = false;

			normalLayout.setVisibility(View.VISIBLE);
			recordingLayout.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.GONE);
		} else if (state == STATE_SPEAKING) {

			normalLayout.setVisibility(View.GONE);
			recordingLayout.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.GONE);

			updateAmplitude(context, height);
		} else if (state == STATE_CANCEL_SEND) {

			normalLayout.setVisibility(View.GONE);
			recordingLayout.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void handleTouch(MotionEvent event) {
		// Only ACTION_UP is handled; down and move events are ignored here.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touchListener != null) {
				touchListener.onRecordTouch(pressed);
			}
		}
	}
	
	public void setTouchListener(RecordTouchListener listener) {
		this.touchListener = listener;
	}

	public void setPressedState(boolean pressed) {
		this.pressed = pressed;
	}
}
