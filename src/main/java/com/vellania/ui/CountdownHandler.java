/*
 * On each message from the countdown thread, shows the base label with the remaining seconds, or
 * at zero restores the plain label and re-enables the button.
 */
package com.vellania.ui;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
	final VellaniaCountdownButton button;
	
	CountdownHandler(VellaniaCountdownButton button) {
		this.button = button;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		String s = button.mText + "(" + button.mSecondTime + ")";

		if (button.mSecondTime == 0) {
			button.setText(button.mText);
			button.setEnabled(true);
		} else {
			button.setText(s);
		}
	}
};
