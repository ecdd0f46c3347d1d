/*
 * Like ProfileInputListener, except onText delivers text instead of a name.
 */
package com.vellania.profile;

public abstract interface ProfileTextListener {
	public abstract void onEmpty();

	public abstract void onText(String text);

	public abstract void onDone();
}
