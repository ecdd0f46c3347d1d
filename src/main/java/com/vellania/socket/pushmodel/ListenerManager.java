/*
 * Holds ServiceLifecycleListener instances in a lazily created process-wide singleton and fans
 * each lifecycle call out to them in registration order. Null entries are skipped, a listener
 * added twice is called twice, and removeListener drops only its first occurrence.
 * ConnectivityReceiver drives notifyNetworkChanged when the network comes back or changes type.
 */
package com.vellania.socket.pushmodel;

import java.util.ArrayList;

public class ListenerManager {

	static ListenerManager instance = null;
	ArrayList listeners = new ArrayList();

	public static ListenerManager getInstance() {
		if (ListenerManager.instance == null) {
			ListenerManager.instance = new ListenerManager();
		}

		return ListenerManager.instance;
	}

	public void addListener(ServiceLifecycleListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Each loop re-reads size, so a listener appended during a call is reached in the same pass.
	 */
	public void startAll() {
		for (int i = 0; i < this.listeners.size(); i++) {
			ServiceLifecycleListener listener = (ServiceLifecycleListener) this.listeners
					.get(i);

			if (listener != null) {
				listener.start();
			}
		}
	}

	public void removeListener(ServiceLifecycleListener listener) {
		this.listeners.remove(listener);
	}

	public void notifyNetworkChanged() {
		for (int i = 0; i < this.listeners.size(); i++) {
			ServiceLifecycleListener listener = (ServiceLifecycleListener) this.listeners
					.get(i);

			if (listener != null) {
				listener.onNetworkChanged();
			}
		}
	}

	public void stopAll() {
		for (int i = 0; i < this.listeners.size(); i++) {
			ServiceLifecycleListener listener = (ServiceLifecycleListener) this.listeners
					.get(i);

			if (listener != null) {
				listener.stop();
			}
		}
	}

	public void pauseAll() {
		for (int i = 0; i < this.listeners.size(); i++) {
			ServiceLifecycleListener listener = (ServiceLifecycleListener) this.listeners
					.get(i);

			if (listener != null) {
				listener.pause();
			}
		}
	}

	public void resumeAll() {
		for (int i = 0; i < this.listeners.size(); i++) {
			ServiceLifecycleListener listener = (ServiceLifecycleListener) this.listeners
					.get(i);

			if (listener != null) {
				listener.resume();
			}
		}
	}
}
