/*
 * Forwards a long click on a row's content to ChatItemView.handleLongClick and returns true, which
 * consumes the event so no click follows.
 */
package com.vellania.socket.chatmodel;

import android.view.View;

class ChattingItemContentLongClickListener implements View.OnLongClickListener {
	
	final ChatItemView item;

	ChattingItemContentLongClickListener(ChatItemView item) {
		super();
		this.item = item;
	}
	
	@Override
	public boolean onLongClick(View v) {
		item.handleLongClick();
		return true;
	}
}
