/*
 * Runnable that, when run on the UI thread, smoothly scrolls the given ScrollView to (0, 0), its
 * top-left corner.
 */
package com.vellania.dynamic;

import android.widget.ScrollView;

class ScrollToTopTask2 implements Runnable {
	final DynamicContentDetailView view;
	private final ScrollView scrollView;
	
	ScrollToTopTask2(final DynamicContentDetailView view, 
			final ScrollView scrollView) {
		this.view = view;
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		scrollView.smoothScrollTo(0, 0);
	}
}
