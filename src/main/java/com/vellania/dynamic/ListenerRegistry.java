/*
 * Process-wide registry of ChangeListener objects, created lazily and without duplicate entries.
 */
package com.vellania.dynamic;

import java.util.ArrayList;

public class ListenerRegistry {
    /**
     * Created on the first getInstance call; there is no locking.
     */
    static ListenerRegistry instance = null;
    ArrayList listeners = new ArrayList();

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public void addListener(ChangeListener listener) {
        // contains uses equals, so an equal listener added twice is stored only once.
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
