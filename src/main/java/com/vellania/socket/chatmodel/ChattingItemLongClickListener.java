/*
 * Sends a long click on a whole chat row to ChatItemView.handleLongClick and returns true so the
 * click is consumed.
 */
package com.vellania.socket.chatmodel;

import android.view.View;

class ChattingItemLongClickListener implements View.OnLongClickListener {
	
	final ChatItemView item;

	ChattingItemLongClickListener(ChatItemView item) {
		super();
		this.item = item;
	}
	
	@Override
	public boolean onLongClick(View v) {
		item.handleLongClick();
		return true;
	}
}
