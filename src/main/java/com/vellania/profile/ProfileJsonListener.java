/*
 * Matches ProfileDataListener2 with Json names: start, a ProfileInfo per item, the full
 * JSONObject, and failure.
 */
package com.vellania.profile;

import org.json.JSONObject;

public abstract interface ProfileJsonListener {
	public abstract void onJsonStart();

	public abstract void onJsonItem(ProfileInfo info);

	public abstract void onJsonLoaded(JSONObject json);

	public abstract void onJsonFailure();
}
