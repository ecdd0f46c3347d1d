/*
 * Routes a click on a chat-row button to its ChatItemView according to the Integer stored as the
 * view tag: 0 means content click, 1 means long press, and 2 calls handleClick with any exception
 * printed. Any other tag is ignored.
 */
package com.vellania.socket.chatmodel;

import android.view.View;

/**
 * 按钮单击事件监听
 *
 */
class ChattingItemButtonListener implements View.OnClickListener {
	
	final ChatItemView item;

	ChattingItemButtonListener(ChatItemView item) {
		super();
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof Integer) {
			int type = (Integer)tag;
			if (type == 0) {
				item.onContentClick();
			} else if (type == 1) {
				item.onContentLongPress();
			} else if (type == 2) {
				try {
					item.handleClick();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
