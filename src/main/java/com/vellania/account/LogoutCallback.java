/*
 * Listener for logout outcomes: success, failure, network error.
 */
package com.vellania.account;

public interface LogoutCallback {
	void onFailure();

	void onNetworkError();

	void onSuccess();
}
