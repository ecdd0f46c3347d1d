/*
 * Callback for a reload check that clears isLoading on both success and failure. When the
 * changed-id list holds the current detail's shareId, it reloads the detail from dataStore by
 * dynamicId and requests a stats refresh.
 */
package com.vellania.dynamic;

import org.json.JSONArray;
import org.json.JSONException;

class ReloadCheckListener implements DynamicArrayCallback {
	final DynamicContentDetailView view;
	ReloadCheckListener(final DynamicContentDetailView view) {
		this.view = view;
	}
	
	@Override
	public void onLoaded(JSONArray changes) {
		view.isLoading = false;
		// A JSONException on one entry is printed and skipped, so later entries are still checked.
		for (int i = 0; i < changes.length(); i++) {
			try {
				String next = changes.getString(i);
				if (next != null && next.equals(view.detail.shareId)) {
					view.detail = view.dataStore.findById(view.dynamicId);
					view.SendEmptyMessage(view.MSG_REFRESH_STATS);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onFailed() {
		view.isLoading = false;
	}
}
