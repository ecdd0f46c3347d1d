/*
 * Callback pair for a connection opening and closing.
 */
package com.vellania.socket.pushmodel;

interface ConnectionStateCallback {
	public void onOpen();
	public void onClose();
}
