package com.vellania.friendsmodel;

/**
 * Receives the fdid of the row whose button was tapped.
 */
public interface OnUserClickListener {
	public void onUserClick(String fdid);
}
