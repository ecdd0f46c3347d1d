/*
 * Singleton registry of upload listeners plus a running flag. Listeners are kept once each in add
 * order, and each notify method calls the matching callback on all of them in that order. The flag
 * is only stored and read here; ShareUploadThread clears it when it ends.
 */
package com.vellania.sharemodel;

import java.util.ArrayList;

public class ShareUploadManager {

	static ShareUploadManager instance = null;

	ArrayList listeners = new ArrayList();
	private boolean running = false;

	public static ShareUploadManager getInstance() {
		if (instance == null) {
			instance = new ShareUploadManager();
		}
		return instance;
	}

	public void addListener(UploadListener listener) {
		// Null and duplicate listeners are ignored; duplicates are found by equals.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setRunning(boolean state) {
		running = state;
	}

	public void removeListener(UploadListener listener) {
		if (listener != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void notifyStart() {
		for (int i = 0; i < listeners.size(); i++) {
			((UploadListener) listeners.get(i)).onStart();
		}
	}

	public void notifyFinish() {
		for (int i = 0; i < listeners.size(); i++) {
			((UploadListener) listeners.get(i)).onFinish();
		}
	}

	public void notifyError() {
		for (int i = 0; i < listeners.size(); i++) {
			((UploadListener) listeners.get(i)).onError();
		}
	}
}
