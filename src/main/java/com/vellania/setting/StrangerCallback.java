/*
 * Receives the outcome of a stranger-message setting request, one method per result.
 */
package com.vellania.setting;

public interface StrangerCallback {
	void onSuccess();

	void onFailed();
	
	void onNetworkError();
}
