/*
 * Receives the outcome of an add-friend setting request, one method per result.
 */
package com.vellania.setting;

public interface AddFriendCallback {
	void onSuccess();

	void onFailed();
	
	void onNetworkError();
}
