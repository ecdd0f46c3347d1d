/*
 * Callback fired when a touch on a RecordingAnimView is released, carrying the view's pressed flag
 * at that moment.
 */
package com.vellania.socket.chatmodel;

public interface RecordTouchListener {
	void onRecordTouch(boolean pressedState);
}
