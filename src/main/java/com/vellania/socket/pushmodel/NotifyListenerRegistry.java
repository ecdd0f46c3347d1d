/*
 * Lazily created singleton whose notifyListeners walks its list with an Iterator and calls
 * onNotify on each entry in insertion order.
 */
package com.vellania.socket.pushmodel;

import java.util.ArrayList;
import java.util.Iterator;

public class NotifyListenerRegistry {
	static NotifyListenerRegistry instance = null;
	
	ArrayList listeners = new ArrayList();
	
	public static NotifyListenerRegistry getInstance() {
		if (NotifyListenerRegistry.instance == null) {
			NotifyListenerRegistry.instance = new NotifyListenerRegistry();			
		}
		
		return NotifyListenerRegistry.instance;
	}
	
	public void notifyListeners() {
		Iterator i = this.listeners.iterator();
		
		while (i.hasNext()) {
			NotifyListener next = (NotifyListener)i.next();			
			
			next.onNotify();
		}
	}
}
