/*
 * Starts a reply to the comment stored in the tapped view's tag, passing its name, fdId and id.
 */
package com.vellania.dynamic;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {
	final DynamicContentDetailView view;
	ReplyClickListener(DynamicContentDetailView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		CommentItem item = (CommentItem)v.getTag();
		// A comment without an id is ignored.
		if (item.id != null) {
			view.startShare(0, item.name, item.fdId, item.id);
		}
	}
}
