/*
 * Reports input as empty, as an entered name, or as done.
 */
package com.vellania.profile;

public abstract interface ProfileInputListener {
	public abstract void onEmpty();

	public abstract void onInput(String name);

	public abstract void onDone();
}
