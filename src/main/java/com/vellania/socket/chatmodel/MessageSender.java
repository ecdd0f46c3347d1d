/*
 * Declares callbacks for a sender's start, a session being appended, and stop.
 */
package com.vellania.socket.chatmodel;

public interface MessageSender {
	public void onStart();
	public void onAppend(DialogInfo session);
	public void onStop();
}
