package com.vellania.friendsmodel;

/**
 * Told by FeedbackDialog once its verification message has gone out and waits for the other
 * side.
 */
public interface SimpleCallback {
	public void a();
}
