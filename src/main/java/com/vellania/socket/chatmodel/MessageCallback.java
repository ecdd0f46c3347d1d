/*
 * Declares callbacks for a message list being cleared, refreshed, appended or failing.
 */
package com.vellania.socket.chatmodel;

public interface MessageCallback {
	public void onClear();
	public void onRefresh();
	public void onAppend(DialogInfo session);
	public void onError();
}
