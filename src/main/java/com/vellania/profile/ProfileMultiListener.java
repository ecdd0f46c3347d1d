/*
 * onMultiLoaded passes two JSONArray values together with a ProfileInfo array and a ProfilePair
 * array.
 */
package com.vellania.profile;

import org.json.JSONArray;

public abstract interface ProfileMultiListener {
	public abstract void onMultiStart();

	public abstract void onMultiLoaded(JSONArray friendsJson,
			ProfileInfo[] users, JSONArray extrasJson, ProfilePair[] extras);

	public abstract void onMultiFailure();
}
