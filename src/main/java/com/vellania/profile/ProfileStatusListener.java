/*
 * Start, success and failure callbacks for a status operation.
 */
package com.vellania.profile;

public abstract interface ProfileStatusListener {
	public abstract void onStatusStart();

	public abstract void onStatusSuccess();

	public abstract void onStatusFailure();
}
