/*
 * Passes the trimmed input, possibly empty, to the footer listener. It then clears the field and
 * closes the emoticon panel.
 */
package com.vellania.socket.chatmodel;

import android.view.View;

class SendClickListener implements View.OnClickListener {
	final ChatFooter footer;
	
	SendClickListener(ChatFooter footer) {
		this.footer = footer;
	}
	
	@Override
	public void onClick(View view) {
		if (footer.listener != null) {
			footer.listener.onTextSend(footer.inputEditText.getText().toString().trim());
		}

		footer.inputEditText.setText(null);
		
		footer.hideEmoticons();
	}
}
