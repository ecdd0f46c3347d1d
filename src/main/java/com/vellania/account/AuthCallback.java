/*
 * Listener for four outcomes: success, failure, auth failure, network error.
 */
package com.vellania.account;

public interface AuthCallback {
	void onAuthFailed();

	void onFailure();

	void onNetworkError();

	void onSuccess();
}
