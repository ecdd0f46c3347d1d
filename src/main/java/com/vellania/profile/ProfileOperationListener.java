package com.vellania.profile;

/**
 * Add-friend outcomes, one per AddFriendTask code: onSuccess added (1), onCancel request sent (2),
 * onFailure verification needed (3), onEmpty refused (0), onError no reply (-1), onDone already a
 * friend (4).
 */
public abstract interface ProfileOperationListener {
	public abstract void onSuccess();

	public abstract void onCancel();

	public abstract void onFailure();

	public abstract void onEmpty();

	public abstract void onError();

	public abstract void onDone();
}
