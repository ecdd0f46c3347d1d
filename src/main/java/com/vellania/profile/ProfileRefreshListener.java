/*
 * Start, success and failure callbacks for a refresh operation.
 */
package com.vellania.profile;

public abstract interface ProfileRefreshListener {
	public abstract void onRefreshStart();

	public abstract void onRefreshSuccess();

	public abstract void onRefreshFailure();
}
