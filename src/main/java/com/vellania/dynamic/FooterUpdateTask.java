/*
 * Runs on the UI thread after a comment load and hides the loading indicator. It keeps the footer
 * visible when the page held at least loadCount items, and otherwise removes it from the list.
 */
package com.vellania.dynamic;

import android.view.View;

import org.json.JSONArray;

class FooterUpdateTask implements Runnable {
	final DataLoadThread loader;
	private final JSONArray items;
	
	FooterUpdateTask(final DataLoadThread loader, final JSONArray items) {
		this.loader = loader;
		this.items = items;
	}
	
	@Override
	public void run() {
		loader.view.setLoadingVisible(false);
		// Example: with loadCount 20, a page of 20 items keeps the footer, while 12 items or a
		// null list removes it.
		if (items != null && items.length() >= loader.view.loadCount) {
			loader.view.footerView.setVisibility(View.VISIBLE);
		} else {
			loader.view.footerView.setVisibility(View.GONE);
			loader.view.commentListView.removeFooterView(loader.view.footerView);
		}
	}
}
