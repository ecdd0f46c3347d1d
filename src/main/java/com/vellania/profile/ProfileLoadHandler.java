/*
 * Turns message codes into ProfileDataListener2 calls: 1 calls onDataLoaded, 0 calls onDataStart,
 * -1 calls onDataFailure, and other codes go to the default Handler.
 */
package com.vellania.profile;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class ProfileLoadHandler extends Handler {
	final FriendRepository loader;

	private final ProfileDataListener2 listener;

	ProfileLoadHandler(FriendRepository loader, ProfileDataListener2 listener) {
		this.loader = loader;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (listener != null) {
				// The cast requires the sender to put a JSONObject in msg.obj, as
				// ProfileLoadThread does when it sends code 1.
				listener.onDataLoaded((JSONObject) msg.obj);
			}
		} else if (msg.what == 0) {
			if (listener != null) {
				listener.onDataStart();
			}
		} else if (msg.what == -1) {
			if (listener != null) {
				listener.onDataFailure();
			}
		} else {
			super.handleMessage(msg);
		}
	}
}
