/*
 * Shared registry, created on the first getInstance call, that holds a list of Observer objects.
 * Adding skips an observer already present and removing skips one that is absent, so each observer
 * appears at most once.
 */
package com.vellania.friendsmodel;

import java.util.ArrayList;

public class ObserverHub {
	static ObserverHub instance = null;
	private int count = 0;
	private ArrayList observers = new ArrayList();
	long lastTime = 0;

	public static ObserverHub getInstance() {
		if (instance == null) {
			instance = new ObserverHub();
		}
		return instance;
	}
	
	public void addObserver(Observer observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}
	
	public int getCount() {
		return count;
	}
	
	public void removeObserver(Observer observer) {
		if (observers.contains(observer)) {
			observers.remove(observer);
		}
	}
}
