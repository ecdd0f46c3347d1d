/*
 * Start, success and failure callbacks for a request.
 */
package com.vellania.profile;

public abstract interface ProfileRequestListener {
	public abstract void onRequestStart();

	public abstract void onRequestSuccess();

	public abstract void onRequestFailure();
}
