/*
 * Listener with three outcomes: failure, success, or success carrying a string of data.
 */
package com.vellania.account;

public interface AccountCallback {
	void onFailure();

	void onSuccess();

	void onSuccessWithData(String data);
}
