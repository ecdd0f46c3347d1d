/*
 * Empty marker interface: ListenerRegistry stores and removes objects of this type, and it
 * declares no methods.
 */
package com.vellania.dynamic;

public interface ChangeListener {
}
