/*
 * Keeps one shared list of VellaniaEngineApiInterface callbacks and fans each engine event out to
 * it. getInstance creates the registry on its first call and returns that same object afterwards.
 * addListener and removeListener edit the list. Each notify method walks the list from index 0
 * upward and calls one callback on every listener, in the order they were added, on the caller's
 * thread.
 */
package com.vellania.engine;

import java.util.ArrayList;

public class EngineApiListeners {
	static EngineApiListeners instance = null;

	/**
	 * Raw list of VellaniaEngineApiInterface objects; the notify loops cast each element back to
	 * that type, so nothing else may be stored here.
	 */
	ArrayList listeners = null;

	public EngineApiListeners() {

		listeners = new ArrayList();
	}

	public static EngineApiListeners getInstance() {
		if (instance == null) {

			instance = new EngineApiListeners();
		}

		return instance;
	}

	public void notifyNewVellaniaMessage(int count) {
		for (int i = 0; listeners != null && i < listeners.size(); i++) {
			VellaniaEngineApiInterface listener = (VellaniaEngineApiInterface) listeners
					.get(i);

			listener.OnNewVellaniaMessage(count);
		}
	}

	/**
	 * Null is ignored, and indexOf (which compares with equals) stops the same listener being
	 * added twice, so each listener gets one call per event.
	 */
	public void addListener(VellaniaEngineApiInterface listener) {
		if (listener != null && listeners != null
				&& -1 == listeners.indexOf(listener)) {
			listeners.add(listener);
		}
	}

	public void notifyInviteHaveSend(String desc) {
		for (int i = 0; listeners != null && i < listeners.size(); i++) {
			VellaniaEngineApiInterface listener = (VellaniaEngineApiInterface) listeners
					.get(i);
			listener.OnInviteHaveSend(desc);
		}
	}

	public void notifyInviteCancel() {
		for (int i = 0; listeners != null && i < listeners.size(); i++) {
			VellaniaEngineApiInterface listener = (VellaniaEngineApiInterface) listeners
					.get(i);
			listener.OnInviteCancel();
		}
	}

	/**
	 * Removes the first equal entry; removing a listener that was never added does nothing.
	 */
	public void removeListener(VellaniaEngineApiInterface listener) {

		if (listener != null && listeners != null) {
			int index = listeners.indexOf(listener);
			if (index != -1 && index < listeners.size()) {
				listeners.remove(index);
			}

		}
	}

	public void notifyPush(String message) {
		for (int i = 0; listeners != null && i < listeners.size(); i++) {
			VellaniaEngineApiInterface listener = (VellaniaEngineApiInterface) listeners
					.get(i);
			listener.OnPush(message);
		}
	}

	public void notifyNewChattingInfo(String friendaccount) {
		for (int i = 0; listeners != null && i < listeners.size(); i++) {
			VellaniaEngineApiInterface listener = (VellaniaEngineApiInterface) listeners
					.get(i);
			listener.OnNewChattingInfo(friendaccount);
		}
	}

	public void notifyNearbyUserSelected(String desc) {
		for (int i = 0; listeners != null && i < listeners.size(); i++) {
			VellaniaEngineApiInterface listener = (VellaniaEngineApiInterface) listeners
					.get(i);
			listener.OnNearbyUserSelected(desc);
		}
	}
}
