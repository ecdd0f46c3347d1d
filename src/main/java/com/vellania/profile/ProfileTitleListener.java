/*
 * Start and failure callbacks, and onTitleLoaded passes the loaded title string.
 */
package com.vellania.profile;

public abstract interface ProfileTitleListener {
	public abstract void onTitleStart();

	public abstract void onTitleLoaded(String title);

	public abstract void onTitleFailure();
}
