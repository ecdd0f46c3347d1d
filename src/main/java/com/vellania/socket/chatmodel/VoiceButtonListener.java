/*
 * Closes the emoticon panel and the keyboard before reporting onVoiceStart, so the voice controls
 * are not covered.
 */
package com.vellania.socket.chatmodel;

import android.view.View;

class VoiceButtonListener implements View.OnClickListener {
	final ChatFooter footer;
	
	VoiceButtonListener(ChatFooter footer) {
		this.footer = footer;
	}
	
	@Override
	public void onClick(View view) {
		footer.hideEmoticons();
		footer.hideKeyboard();
		
		if (footer.listener != null) {
			footer.listener.onVoiceStart();
		}
	}
}
