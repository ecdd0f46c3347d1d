/*
 * Jumps the activity's photo pager to the page index carried in message.what, as sent by the
 * auto-scroll tick.
 */
package com.vellania.likeme;

import android.os.Handler;
import android.os.Message;

class PageChangeHandler extends Handler {
	final FindLikeYou activity;

	PageChangeHandler(FindLikeYou activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.photoPager.setCurrentItem(message.what);
		super.handleMessage(message);
	}
}
