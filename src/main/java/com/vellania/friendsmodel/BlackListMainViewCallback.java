package com.vellania.friendsmodel;

import com.vellania.profile.ProfileRefreshListener;

/**
 * Answer to the blacklist download: a stored list reloads the screen, anything else shows the
 * error.
 */
class BlackListMainViewCallback implements ProfileRefreshListener {
	final BlackListMainView activity;

	BlackListMainViewCallback(BlackListMainView a) {
		activity = a;
	}

	@Override
	public void onRefreshStart() {
		activity.SendEmptyMessage(activity.reloadWhat);
	}

	@Override
	public void onRefreshSuccess() {
		activity.SendEmptyMessage(activity.reloadWhat);
	}

	@Override
	public void onRefreshFailure() {
		activity.SendEmptyMessage(activity.errorWhat);
	}
}
