/*
 * Start and failure callbacks, and onItemsLoaded delivers the results as a ProfilePair array.
 */
package com.vellania.profile;

public abstract interface ProfileItemsListener {
	public abstract void onItemsStart();

	public abstract void onItemsLoaded(ProfilePair[] items);

	public abstract void onItemsFailure();
}
