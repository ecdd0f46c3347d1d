/*
 * Lazily created shared dispatcher that passes a string to every registered StringCallback, in
 * registration order. Results, errors and updates all reach listeners through the same onResult
 * call, so a listener cannot tell them apart.
 */
package com.vellania.friendsmodel;

import java.util.ArrayList;

/**
 * Shared instance, created on first use. Listeners stay registered until they are removed.
 */
public class EventDispatcher {
	static EventDispatcher instance = null;
	ArrayList listeners = new ArrayList();
	
	public static EventDispatcher getInstance() {
		if(instance == null) {
			instance = new EventDispatcher();
		}
		
		return instance;
	}
	
	public void addListener(StringCallback listener) {
		// Null listeners and ones already registered are ignored, so each listener gets a given
		// message at most once.
		if(listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(StringCallback listener) {
		listeners.remove(listener);
	}
	
	public void dispatchResult(String result) {
		// The try wraps the whole loop: an exception from one listener is printed, and the
		// listeners after it are skipped.
		try{
			for(int i=0; i<listeners.size(); i++) {
				StringCallback listener = (StringCallback) listeners.get(i);
				listener.onResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dispatchError(String error) {
		try{
			for(int i=0; i<listeners.size(); i++) {
				StringCallback listener = (StringCallback) listeners.get(i);
				listener.onResult(error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dispatchUpdate(String message) {
		try{
			for(int i=0; i<listeners.size(); i++) {
				StringCallback listener = (StringCallback) listeners.get(i);
				listener.onResult(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
