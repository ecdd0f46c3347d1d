/*
 * Dialog callback that copies a fixed text to the clipboard and shows a confirmation tip when the
 * first dialog choice is picked.
 */
package com.vellania.dynamic;

import android.content.DialogInterface;

import com.vellania.R;
import com.vellania.core.CommonClass;

class CopyToClipboardListener implements DialogInterface.OnClickListener {
	final DynamicContentDetailView view;
	private final String text;
	
	CopyToClipboardListener(final DynamicContentDetailView view, final String text) {
		this.view = view;
		this.text = text;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only choice index 0 acts; any other index is ignored without feedback.
		if (which == 0) { // Copy to clipboard
			CommonClass.SetClipboard(view, text);
    		view.ShowTips(-1, R.string.info_copied_to_clipboard);
    	}
	}
}
