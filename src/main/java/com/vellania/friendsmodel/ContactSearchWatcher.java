package com.vellania.friendsmodel;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters FriendsContactView's list by the search field's text.
 */
class ContactSearchWatcher implements TextWatcher {
	final FriendsContactView contactView;

	ContactSearchWatcher(FriendsContactView owner) {
		contactView = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (contactView.adapter != null) {
			contactView.adapter.filter(s.toString().trim());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
