/*
 * Callbacks that ListenerManager fans out to each registered listener.
 */
package com.vellania.socket.pushmodel;

public interface ServiceLifecycleListener {
	public void start();
	public void stop();
	public void pause();
	public void resume();
	public void onNetworkChanged();
}
