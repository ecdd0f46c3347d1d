/*
 * Forwards a click to the footer's listener as onEmoticonToggle, and does nothing when no listener
 * is set.
 */
package com.vellania.socket.chatmodel;

import android.view.View;

class AttachClickListener implements View.OnClickListener {
	final ChatFooter footer;
	
	AttachClickListener(ChatFooter footer) {
		this.footer = footer;
	}
	
	@Override
	public void onClick(View view) {
		if (footer.listener != null) {
			footer.listener.onEmoticonToggle();
		}
	}
}
