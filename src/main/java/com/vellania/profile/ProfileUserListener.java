/*
 * Start and failure callbacks, and onUsersLoaded delivers a ProfileInfo array.
 */
package com.vellania.profile;

public abstract interface ProfileUserListener {
	public abstract void onUsersStart();

	public abstract void onUsersLoaded(ProfileInfo[] users);

	public abstract void onUsersFailure();
}
