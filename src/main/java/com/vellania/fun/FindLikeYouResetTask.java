/*
 * Clears the pager's loading flag through the listener, so FindLikeYou clicks work again.
 */
package com.vellania.fun;

class FindLikeYouResetTask implements Runnable {
	final FindLikeYouClickListener adapter;
	
	FindLikeYouResetTask(FindLikeYouClickListener adapter) {
		this.adapter = adapter;
	}

	public void run() {
		adapter.adapter.loading = false;
	}
}
