/*
 * Declares callbacks for connect, disconnect, a session being appended, and errors.
 */
package com.vellania.socket.chatmodel;

public interface MessageReceiver {
	public void onConnect();
	public void onDisconnect();
	public void onAppend(DialogInfo session);
	public void onError();
}
