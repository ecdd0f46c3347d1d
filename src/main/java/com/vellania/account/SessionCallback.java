/*
 * Listener for five outcomes: success, failure, network, auth and account errors.
 */
package com.vellania.account;

public interface SessionCallback {
	void onAccountError();

	void onAuthFailed();

	void onFailure();

	void onNetworkError();

	void onSuccess();
}
