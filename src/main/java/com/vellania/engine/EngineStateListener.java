/*
 * Marker type with no methods; objects of this type register in EngineStateListeners.
 */
package com.vellania.engine;

public interface EngineStateListener {
}
