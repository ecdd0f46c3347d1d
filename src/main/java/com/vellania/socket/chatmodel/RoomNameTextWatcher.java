package com.vellania.socket.chatmodel;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the room name on one line by removing every newline typed or pasted into it.
 */
class RoomNameTextWatcher implements TextWatcher {
	final ChattingRoomNameEdit activity;

	RoomNameTextWatcher(ChattingRoomNameEdit a) {
		activity = a;
	}

	@Override
	public void afterTextChanged(Editable s) {
		for (int index = s.length(); index > 0; index--) {
			if (s.charAt(index - 1) == '\n') {
				s.delete(index - 1, index);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
