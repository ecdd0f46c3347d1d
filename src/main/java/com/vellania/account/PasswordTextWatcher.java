package com.vellania.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the three password fields on every edit.
 */
class PasswordTextWatcher implements TextWatcher {
	final ChangedPassword activity;

	PasswordTextWatcher(final ChangedPassword activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateSubmitState();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
