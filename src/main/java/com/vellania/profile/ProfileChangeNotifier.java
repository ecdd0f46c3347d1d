/*
 * A lazily created shared notifier that forwards each notifyChanged call, in list order, to every
 * entry in its listeners list.
 */
package com.vellania.profile;

import java.util.ArrayList;

public class ProfileChangeNotifier {
	static ProfileChangeNotifier instance = null;

	/**
	 * A raw list: each element is cast to ProfileChangeListener when notified, so any other type
	 * throws ClassCastException.
	 */
	ArrayList listeners = new ArrayList();

	public static ProfileChangeNotifier getInstance() {
		if (instance == null) {
			instance = new ProfileChangeNotifier();
		}
		return instance;
	}

	public void notifyChanged(String key, boolean changed) {
		for (int i = 0; i < listeners.size(); i++) {
			((ProfileChangeListener) listeners.get(i)).onChanged(
					key, changed);
		}
	}
}
