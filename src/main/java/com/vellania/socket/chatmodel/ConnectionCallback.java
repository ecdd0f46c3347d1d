/*
 * Declares callbacks for a connection opening, closing and retrying.
 */
package com.vellania.socket.chatmodel;

public interface ConnectionCallback {
	public void onOpen();
	public void onClose();
	public void onRetry();
}
