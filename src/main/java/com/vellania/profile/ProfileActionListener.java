/*
 * Callbacks that ProfileActionHandler calls for message codes 1, 0 and -1.
 */
package com.vellania.profile;

public abstract interface ProfileActionListener {
	public abstract void onAction();

	public abstract void onCancel();

	public abstract void onFinish();
}
