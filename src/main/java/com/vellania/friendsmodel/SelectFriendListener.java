package com.vellania.friendsmodel;

/**
 * VellaniaSelectFriendActivity's entry in ObserverHub while the screen is open.
 */
class SelectFriendListener implements Observer {
	final VellaniaSelectFriendActivity activity;

	SelectFriendListener(VellaniaSelectFriendActivity a) {
		activity = a;
	}
}
