/*
 * Opens a SearchTitleDialog for one search-result user when that row's title is tapped. The dialog
 * then closes on any touch outside it.
 */
package com.vellania.fun;

import android.view.View;

import com.vellania.profile.ProfileInfo;

class SearchItemClickListener implements View.OnClickListener {
	final SearchResultAdapter adapter;
	private final ProfileInfo user;

	SearchItemClickListener(SearchResultAdapter adapter, ProfileInfo user) {
		this.adapter = adapter;
		this.user = user;
	}

	public void onClick(View v) {
		SearchTitleDialog dialog = new SearchTitleDialog(adapter.activity, user);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}
}
