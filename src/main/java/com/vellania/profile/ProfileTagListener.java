/*
 * Start and failure callbacks, and onTagsLoaded delivers a ProfileRecord array.
 */
package com.vellania.profile;

public abstract interface ProfileTagListener {
	public abstract void onTagsStart();

	public abstract void onTagsLoaded(ProfileRecord[] tags);

	public abstract void onTagsFailure();
}
