/*
 * Receives one string; EventDispatcher delivers results, errors and updates through it.
 */
package com.vellania.friendsmodel;

public interface StringCallback {
	void onResult(String result);
}
