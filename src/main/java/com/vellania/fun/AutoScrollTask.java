/*
 * Refreshes the pager's hint and reschedules hintRunnable after five seconds, but only while shown
 * is set.
 */
package com.vellania.fun;

class AutoScrollTask implements Runnable {
	final HotSearchViewPager adapter;
	
	AutoScrollTask(HotSearchViewPager viewpager) {
		adapter = viewpager;
	}

	public void run() {
		if (adapter.shown) {
			adapter.updateHint();
			adapter.cloudView.postDelayed(adapter.hintRunnable, 5000);
		}
	}
}
