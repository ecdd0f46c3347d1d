/*
 * Callbacks that ChatListStorage sends to each registered listener after changes.
 */
package com.vellania.socket.chatmodel;

public interface ChatListListener
{
	public void onListReloaded();
	public void onStatusChanged();
	public void onMessageDeleted();
}
