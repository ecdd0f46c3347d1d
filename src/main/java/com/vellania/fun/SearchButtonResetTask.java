/*
 * Clears the pager's loading flag through the listener, so the search button works again.
 */
package com.vellania.fun;

class SearchButtonResetTask implements Runnable {
	final SearchButtonClickListener adapter;

	SearchButtonResetTask(SearchButtonClickListener listener) {
		adapter = listener;
	}

	public void run() {
		adapter.adapter.loading = false;
	}
}
