/*
 * Lazily created shared registry of EngineStateListener objects. addListener skips null and any
 * entry that contains already finds by equals, and removeListener drops a matching entry only when
 * it is present, so the list never holds duplicates.
 */
package com.vellania.engine;

import java.util.ArrayList;

public class EngineStateListeners {
	static EngineStateListeners instance = null;

	ArrayList listeners = null;

	public EngineStateListeners() {

		listeners = new ArrayList();
	}

	public static EngineStateListeners getInstance() {
		if (instance == null) {

			instance = new EngineStateListeners();
		}

		return instance;
	}

	public void addListener(EngineStateListener stateListener) {
		if (stateListener != null && listeners != null
				&& !listeners.contains(stateListener)) {

			listeners.add(stateListener);

		}
	}

	public void removeListener(EngineStateListener stateListener) {
		if (stateListener != null && listeners != null
				&& listeners.contains(stateListener)) {
			listeners.remove(stateListener);
		}
	}

}
