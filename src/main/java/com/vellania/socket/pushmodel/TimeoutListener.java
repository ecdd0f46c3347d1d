/*
 * Notified with the id of each pending message that timed out.
 */
package com.vellania.socket.pushmodel;

public interface TimeoutListener {

	public void onTimeout(long msgId);
}
