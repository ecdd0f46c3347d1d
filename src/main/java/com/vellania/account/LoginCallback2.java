/*
 * Listener for three outcomes: success, failure, network error.
 */
package com.vellania.account;

public interface LoginCallback2 {
	void onFailure();

	void onNetworkError();

	void onSuccess();
}
