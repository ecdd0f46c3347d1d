/*
 * Single callback fired by NotifyListenerRegistry.notifyListeners.
 */
package com.vellania.socket.pushmodel;

public interface NotifyListener {
	public void onNotify();
}
