/*
 * Receives the key and flag each time ProfileChangeNotifier broadcasts a change.
 */
package com.vellania.profile;

public abstract interface ProfileChangeListener {
	public abstract void onChanged(String key,
			boolean changed);
}
