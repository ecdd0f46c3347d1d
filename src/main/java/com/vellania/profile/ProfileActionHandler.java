/*
 * Turns messages posted to this handler into ProfileActionListener calls: what 1 calls onAction, 0
 * calls onCancel, -1 calls onFinish, and any other code goes to the default Handler behavior.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

class ProfileActionHandler extends Handler {
	final FriendRepository loader;

	private final ProfileActionListener listener;

	ProfileActionHandler(FriendRepository loader, ProfileActionListener listener) {
		this.loader = loader;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// With a null listener, codes 1, 0 and -1 are dropped silently instead of reaching
			// super.
			if (listener != null) {
				listener.onAction();
			}
		} else if (msg.what == 0) {
			if (listener != null) {
				listener.onCancel();
			}
		} else if (msg.what == -1) {
			if (listener != null) {
				listener.onFinish();
			}
		} else {
			super.handleMessage(msg);
		}
	}
}
