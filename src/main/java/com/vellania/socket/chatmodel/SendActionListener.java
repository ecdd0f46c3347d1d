/*
 * Sends the untrimmed input when the keyboard's send action fires, then clears the field.
 * Returning false leaves the action unconsumed, so the editor's default handling still runs.
 */
package com.vellania.socket.chatmodel;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendActionListener implements TextView.OnEditorActionListener {
	final ChatFooter footer;
	
	SendActionListener(ChatFooter footer) {
		this.footer = footer;
	}
	
	@Override
	public boolean onEditorAction(TextView view, int action, KeyEvent event) {
		if(action == EditorInfo.IME_ACTION_SEND) {
			if (footer.listener != null) {
				footer.listener.onTextSend(footer.inputEditText.getText().toString());
			}
			
			footer.inputEditText.setText(null);
		}
		
		return false;
	}
}
