/*
 * Inserts an emoticon at the cursor or deletes a character, for picks from the emoticon panel.
 * Backspace sends a DEL key-down event so the edit text deletes as it would from a keyboard. A
 * pick turns the charTable entry at that position into a string and converts it with
 * MoodText2Image before inserting it.
 */
package com.vellania.socket.chatmodel;

import android.view.KeyEvent;

import com.vellania.core.MoodWord2Image;
import com.vellania.ui.tables.LookupTables;
import com.vellania.view.emoticons.EmoticonsItemClickListener;

class EmoticonSelectListener implements EmoticonsItemClickListener {
	final ChatFooter footer;
	
	EmoticonSelectListener(ChatFooter footer) {
		this.footer = footer;
	}
	
	@Override
	public void onBackspaceClick() {
		footer.inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}
	
	@Override
	public void onEmoticonClick(int position) {
		String code = new String(LookupTables.charTable[position]);
		footer.inputEditText.getEditableText().insert(footer.inputEditText.getSelectionStart(), 
					MoodWord2Image.getInstance(footer.getContext()).MoodText2Image(code));
	}
}
