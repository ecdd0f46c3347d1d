/*
 * Receives the outcome of a push-setting request, one method per result.
 */
package com.vellania.setting;

public interface PushCallback {

	void onSuccess();

	void onFailed();
	
	void onNetworkError();
}
