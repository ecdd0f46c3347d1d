/*
 * Runnable that, when run, animates the given ScrollView back to scroll offset 0,0.
 */
package com.vellania.dynamic;

import android.widget.ScrollView;

class ScrollToTopTask implements Runnable {
	final DynamicDetailView detailView;
	private final ScrollView scrollView;
	
	ScrollToTopTask(DynamicDetailView view, ScrollView container) {
		this.detailView = view;
		this.scrollView = container;
	}
	
	@Override
	public void run() {
		scrollView.smoothScrollTo(0, 0);
	}
}
