/*
 * Start, success and failure callbacks for a save operation.
 */
package com.vellania.profile;

public abstract interface ProfileSaveListener {
	public abstract void onSaveStart();

	public abstract void onSaveSuccess();

	public abstract void onSaveFailure();
}
