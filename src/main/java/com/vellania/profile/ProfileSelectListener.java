/*
 * Reports the start, success or failure of a selection.
 */
package com.vellania.profile;

public abstract interface ProfileSelectListener {
	public abstract void onSelectStart();

	public abstract void onSelectSuccess();

	public abstract void onSelectFailure();
}
