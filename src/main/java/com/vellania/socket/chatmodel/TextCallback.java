/*
 * Declares callbacks for text input starting, ending, producing text or being cancelled.
 */
package com.vellania.socket.chatmodel;

public interface TextCallback {
	public void onStart();
	public void onEnd();
	public void onText(String text);
	public void onCancel();
}
