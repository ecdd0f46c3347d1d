package com.vellania.friendsmodel;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs the friend search again after every change to the search field.
 */
class KeywordTextWatcher implements TextWatcher {
	final VellaniaSelectFriendActivity activity;

	KeywordTextWatcher(VellaniaSelectFriendActivity a) {
		activity = a;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.onSearch();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
