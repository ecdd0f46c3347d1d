/*
 * Contract for objects exposing one no-argument refresh operation.
 */
package com.vellania.socket.pushmodel;

public interface Refreshable {

	void refresh();
}
