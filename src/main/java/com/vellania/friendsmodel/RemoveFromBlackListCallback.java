package com.vellania.friendsmodel;

import com.vellania.profile.ProfileSaveListener;

/**
 * Answer to removing one user from the blacklist. The repository has already stored the user
 * again, so success only refreshes the list.
 */
class RemoveFromBlackListCallback implements ProfileSaveListener {
	final BlackListMainView activity;
	private final String fdid;

	RemoveFromBlackListCallback(BlackListMainView a, String fdid) {
		activity = a;
		this.fdid = fdid;
	}

	@Override
	public void onSaveSuccess() {
		activity.SendEmptyMessage(activity.refreshWhat);
	}

	@Override
	public void onSaveFailure() {
		activity.SendEmptyMessage(activity.errorWhat);
	}

	@Override
	public void onSaveStart() {
		activity.SendEmptyMessage(activity.errorWhat);
	}
}
