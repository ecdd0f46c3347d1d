/*
 * Any click on the attached view closes the footer's emoticon panel through hideEmoticons.
 */
package com.vellania.socket.chatmodel;

import android.view.View;

class HideKeyboardListener implements View.OnClickListener {
	final ChatFooter footer;
	
	HideKeyboardListener(ChatFooter footer) {
		this.footer = footer;
	}
	
	@Override
	public void onClick(View view) {
		footer.hideEmoticons();
	}
}
