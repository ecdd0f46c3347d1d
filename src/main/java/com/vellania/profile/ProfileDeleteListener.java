/*
 * Start, success and failure callbacks for a delete operation.
 */
package com.vellania.profile;

public abstract interface ProfileDeleteListener {
	public abstract void onDeleteStart();

	public abstract void onDeleteSuccess();

	public abstract void onDeleteFailure();
}
