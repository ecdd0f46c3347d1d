/*
 * Listener for password-change outcomes: success, failure, network, auth and account errors.
 */
package com.vellania.account;

public interface UpdatePasswordCallback {
	void onAccountError();

	void onAuthFailed();

	void onFailure();

	void onNetworkError();

	void onSuccess();
}
