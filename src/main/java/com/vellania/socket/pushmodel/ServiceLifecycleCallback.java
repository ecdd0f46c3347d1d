package com.vellania.socket.pushmodel;

/**
 * Lets the heartbeat thread restart the IM connection after a network change.
 */
class ServiceLifecycleCallback implements ServiceLifecycleListener {

	final PushClient client;

	ServiceLifecycleCallback(PushClient client) {
		this.client = client;
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void onNetworkChanged() {
		client.paused = true;
	}
}
