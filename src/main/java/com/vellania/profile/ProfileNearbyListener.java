/*
 * Start and failure callbacks, plus onNearbyLoaded, which hands over an array of
 * NearbySearchResult values.
 */
package com.vellania.profile;

import com.vellania.profile.nearby.NearbySearchResult;

public abstract interface ProfileNearbyListener {
	public abstract void onNearbyStart();

	public abstract void onNearbyLoaded(NearbySearchResult[] results);

	public abstract void onNearbyFailure();
}
