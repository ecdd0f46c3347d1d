/*
 * Applies search outcomes to SearchActivity. Results fill the adapter; an empty result hides the
 * list and clears it. A failure or network error shows a tip and exits.
 */
package com.vellania.fun;

import com.vellania.R;

import org.json.JSONArray;

class SearchResultCallback implements SearchUserListener {
	final SearchActivity activity;

	SearchResultCallback(SearchActivity activityWithSearchResult) {
		activity = activityWithSearchResult;
	}

	public void onResult(JSONArray result, boolean none) {
		if (none) {
			activity.setListVisible(false);
			activity.adapter.setItems(null);
		} else {
			activity.adapter.setItems(result);
		}

		// Every delivered result, empty or not, attaches the empty view and hides the loading
		// dialog.
		activity.listView.setEmptyView(activity.emptyView);
		activity.HideLoadingDialog();
	}

	public void onFailure() {
		activity.HideLoadingDialog();
		activity.ShowTips(-1, R.string.search_failed);
		activity.Exit();
	}

	public void onNetworkError() {
		activity.HideLoadingDialog();
		activity.ShowTips(-1, R.string.str_Network_Error);
		activity.Exit();
	}
}
