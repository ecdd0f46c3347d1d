/*
 * Clears the pager's loading flag through the listener, so hot-search taps work again.
 */
package com.vellania.fun;

class HotSearchResetTask implements Runnable {
	final HotSearchClickListener listener;

	HotSearchResetTask(HotSearchClickListener hotClickListener) {
		listener = hotClickListener;
	}

	public void run() {
		listener.adapter.loading = false;
	}
}
