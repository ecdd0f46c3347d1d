/*
 * Emoticon panel callbacks for the share editor: backspace sends a delete key-down event to the
 * content box, and an emoticon tap replaces the current selection with the image-rendered form of
 * that emoticon's text from the lookup table.
 */
package com.vellania.sharemodel;

import android.view.KeyEvent;

import com.vellania.core.MoodWord2Image;
import com.vellania.ui.tables.LookupTables;
import com.vellania.view.emoticons.EmoticonsItemClickListener;

class EmoticonInputListener implements EmoticonsItemClickListener {

	final VellaniaShareActivity activity;
	
	EmoticonInputListener(final VellaniaShareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBackspaceClick() {
		activity.contentEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}

	@Override
	public void onEmoticonClick(int index) {
		String string = new String(LookupTables.charTable[index]);
	
		// Deleting the selection first collapses it, so the insert below lands at the single caret
		// position.
		activity.contentEditText.getEditableText().replace(activity.contentEditText.getSelectionStart(), activity.contentEditText.getSelectionEnd(), "");

	    activity.contentEditText.getEditableText().insert(activity.contentEditText.getSelectionStart(), MoodWord2Image.getInstance(activity).MoodText2Image(string));
	}
}
