/*
 * Sets the pager's shown flag, which AutoScrollTask checks before refreshing the hint.
 */
package com.vellania.fun;

class EnableAutoScrollTask implements Runnable {
	final HotSearchViewPager adapter;

	EnableAutoScrollTask(HotSearchViewPager viewpager) {
		adapter = viewpager;
	}

	public void run() {
		adapter.shown = true;
	}
}
