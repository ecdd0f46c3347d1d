/*
 * Keeps one process-wide list of Refreshable listeners, created lazily on the first getInstance
 * call. Callers register and unregister objects, and notifyListeners calls refresh on each one in
 * registration order.
 */
package com.vellania.choosepic;

import java.util.ArrayList;

public class CallbackRegistry {
    static CallbackRegistry instance = null;
    ArrayList listeners = new ArrayList();

    public static CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    public void addListener(Refreshable refreshable) {
        // Null and already-registered listeners are ignored, so each object is refreshed at most
        // once per notification.
        if (refreshable != null && !this.listeners.contains(refreshable)) {
            this.listeners.add(refreshable);
        }
    }

    public void notifyListeners() {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((Refreshable) this.listeners.get(i)).refresh();
        }
    }

    public void removeListener(Refreshable refreshable) {
        if (refreshable != null && this.listeners.contains(refreshable)) {
            this.listeners.remove(refreshable);
        }
    }
}
