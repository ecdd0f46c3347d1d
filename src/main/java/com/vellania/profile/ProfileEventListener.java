/*
 * Open, close, update and error callbacks for profile events.
 */
package com.vellania.profile;

public abstract interface ProfileEventListener {
	public abstract void onOpen();

	public abstract void onClose();

	public abstract void onUpdate();

	public abstract void onError();
}
