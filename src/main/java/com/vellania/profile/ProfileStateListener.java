/*
 * Generic start, success and failure callbacks with no named operation.
 */
package com.vellania.profile;

public abstract interface ProfileStateListener {
	public abstract void onStart();

	public abstract void onSuccess();

	public abstract void onFailure();
}
