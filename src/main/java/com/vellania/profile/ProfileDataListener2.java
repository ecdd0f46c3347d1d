/*
 * ProfileLoadHandler calls onDataLoaded, onDataStart and onDataFailure for message codes 1, 0 and
 * -1.
 */
package com.vellania.profile;

import org.json.JSONObject;

public abstract interface ProfileDataListener2 {
	public abstract void onDataStart();

	public abstract void onDataItem(ProfileInfo info);

	public abstract void onDataLoaded(JSONObject json);

	public abstract void onDataFailure();
}
