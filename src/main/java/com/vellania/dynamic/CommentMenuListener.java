/*
 * Handles taps on a comment's dialog menu: entry 1 copies the comment's content to the clipboard
 * through the detail view, then shows the copied-to-clipboard tip.
 */
package com.vellania.dynamic;

import static com.vellania.core.CommonClass.*;

import android.content.DialogInterface;

import com.vellania.R;

class CommentMenuListener implements DialogInterface.OnClickListener {
	final DynamicDetailView detailView;
	private final CommentItem item;
	
	CommentMenuListener(DynamicDetailView view, CommentItem item) {
		this.detailView = view;
		this.item = item;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
		if (whichButton == 0) {
			String fdid = item.fdId;
		}
		else if (whichButton == 1) { //复制
			SetClipboard(detailView, item.content);
			detailView.ShowTips(-1, R.string.copy_to_clipboard_sucess);
		}
    }
}
