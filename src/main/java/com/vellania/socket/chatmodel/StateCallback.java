/*
 * Declares callbacks for show, hide, enabled changes and dismissal.
 */
package com.vellania.socket.chatmodel;

public interface StateCallback {
	public void onShow();
	public void onHide();
	public void onEnabledChange(boolean enabled);
	public void onDismiss();
}
