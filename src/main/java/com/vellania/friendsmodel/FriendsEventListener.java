/*
 * Receives EventDispatcher2's change notices and text messages.
 */
package com.vellania.friendsmodel;

public interface FriendsEventListener {
	public void onChanged();
	public void onMessage(String text);
}
