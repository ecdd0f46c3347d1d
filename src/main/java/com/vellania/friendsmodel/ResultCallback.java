package com.vellania.friendsmodel;

/**
 * Receives the SearchResult whose row button was tapped.
 */
public interface ResultCallback {
	public void onResult(SearchResult user);
}
