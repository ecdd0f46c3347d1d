/*
 * Declares callbacks for an observer's start, a session being appended, and stop.
 */
package com.vellania.socket.chatmodel;

public interface MessageObserver {
	public void onStart();
	public void onAppend(DialogInfo session);
	public void onStop();
}
