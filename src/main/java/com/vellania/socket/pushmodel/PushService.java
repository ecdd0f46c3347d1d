package com.vellania.socket.pushmodel;

import java.util.ArrayList;

/**
 * Relays file transfer events to the registered listeners.
 */
public class PushService {

	static PushService instance = null;
	ArrayList listeners = new ArrayList();

	public static PushService getInstance() {
		if (instance == null) {
			instance = new PushService();
		}
		return instance;
	}

	public void addListener(FileTransferListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void notifyProgress(long msgId, float progress) {
		for (int i = 0; i < listeners.size(); i++) {
			((FileTransferListener) listeners.get(i)).onProgress(msgId, progress);
		}
	}

	public void notifyFinished(long msgId) {
		for (int i = 0; i < listeners.size(); i++) {
			((FileTransferListener) listeners.get(i)).onComplete(msgId);
		}
	}

	public void notifyFailed(long msgId) {
		for (int i = 0; i < listeners.size(); i++) {
			((FileTransferListener) listeners.get(i)).onFailure(msgId);
		}
	}

	public void notifyCancelled(long msgId) {
		for (int i = 0; i < listeners.size(); i++) {
			((FileTransferListener) listeners.get(i)).onFailure(msgId);
		}
	}

	/**
	 * Drops every listener; the chat screen calls this when it closes.
	 */
	public void release() {
		listeners.clear();
	}
}
