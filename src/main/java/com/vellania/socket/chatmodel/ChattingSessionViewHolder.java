/*
 * Holds the three views of one session row, so ChattingSessionAdapter.getView can refill a
 * recycled row without looking them up again.
 */
package com.vellania.socket.chatmodel;

import android.widget.ImageView;
import android.widget.TextView;

class ChattingSessionViewHolder {
//ChattingSessionAdapter中的ViewHolder类
	public TextView nameText;
	public TextView subtitleText;
	public ImageView icon;
	
	final ChattingSessionAdapter adapter;
	ChattingSessionViewHolder(ChattingSessionAdapter outerInstance) {
		super();
		adapter = outerInstance;
	}
}
