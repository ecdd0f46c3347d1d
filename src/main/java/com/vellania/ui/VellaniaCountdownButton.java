package com.vellania.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that shows a seconds countdown after its base label and stays disabled while counting.
 * The first non-empty text set becomes that base label.
 */
public class VellaniaCountdownButton extends Button {

	int mSecondTime = 0;
	String mText;
	Handler mHandler = new CountdownHandler(this);

	public VellaniaCountdownButton(Context context) {
		super(context);
	}

	public VellaniaCountdownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VellaniaCountdownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void StartCountDownThread() {
		CountdownThread thread = new CountdownThread(this);
		thread.start();
	}

	/**
	 * A positive value shows "label(n)" and disables the button, e.g. "Resend" with 60 shows
	 * "Resend(60)". Zero restores the label and re-enables it.
	 */
	public void SetCountdownSecondTime(int second) {

		this.mSecondTime = second;
		
		String s = mText + "(" + mSecondTime + ")";

		if (mSecondTime == 0) {
			this.setText(mText);
			this.setEnabled(true);
		} else {
			this.setText(s);
			this.setEnabled(false);
		}
	}

	/**
	 * Starts the ticking thread only when a positive time was set first; with zero it does
	 * nothing.
	 */
	public void StartCountDown() {
		if (mSecondTime > 0) {
			this.StartCountDownThread();
		}
	}
	
	public boolean isCountDownComplete() {
		return mSecondTime <= 0;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		
		// The first non-empty text set becomes the base label for the countdown; the empty text
		// TextView sets while constructing a button without a label is not kept.
		if ((mText == null || mText.length() == 0) && text != null) {
			mText = text.toString();
		}
	}
	
	/**
	 * The thread checks the count before each one-second wait, so zeroing it ends the loop.
	 */
	public void stopCountDown() {
		mSecondTime = 0;
	}
}
