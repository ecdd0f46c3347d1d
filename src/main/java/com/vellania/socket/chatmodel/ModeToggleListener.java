/*
 * Closes the emoticon panel and switches the footer's input mode. SOURCE_CAMERA becomes
 * SOURCE_ALBUM, and any other mode becomes SOURCE_CAMERA.
 */
package com.vellania.socket.chatmodel;

import android.view.View;

class ModeToggleListener implements View.OnClickListener {
	final ChatFooter footer;
	
	ModeToggleListener(ChatFooter footer) {
		this.footer = footer;
	}
	
	@Override
	public void onClick(View view) {
		footer.hideEmoticons();
		
		int mode = footer.inputMode == ChatConstants.SOURCE_CAMERA ? 
				ChatConstants.SOURCE_ALBUM : ChatConstants.SOURCE_CAMERA;
		
		footer.setInputMode(mode);
	}
}
