/*
 * Click listener that empties the owning FriendsContactView's search box by setting its text to
 * null.
 */
package com.vellania.friendsmodel;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
	final FriendsContactView contactView;
	ClearTextClickListener(FriendsContactView owner) {
		this.contactView = owner;
	}

	@Override
	public void onClick(View v) {
		contactView.searchEdit.setText(null);
	}

}
