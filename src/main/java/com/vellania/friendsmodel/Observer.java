/*
 * Marker interface with no methods; ObserverHub keeps its registered instances.
 */
package com.vellania.friendsmodel;

public interface Observer {
}
