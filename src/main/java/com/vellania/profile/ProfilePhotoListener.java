/*
 * Start, success and failure callbacks for a photo operation.
 */
package com.vellania.profile;

public abstract interface ProfilePhotoListener {
	public abstract void onPhotoStart();

	public abstract void onPhotoSuccess();

	public abstract void onPhotoFailure();
}
