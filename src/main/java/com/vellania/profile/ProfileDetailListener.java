/*
 * Reports a detail load, and onDetailLoaded receives the loaded fields as separate arguments
 * rather than as a ProfileInfo.
 */
package com.vellania.profile;

public abstract interface ProfileDetailListener {
	public abstract void onDetailStart();

	public abstract void onDetailLoaded(String userName,
			String nickname, String userAvatar, int age, int gender,
			int level, String city, String province, String intro);

	public abstract void onDetailFailure();
}
