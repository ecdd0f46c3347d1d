package com.vellania.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the phone number at 15 characters at most, the maximum the login check accepts.
 */
class LoginInputWatcher implements TextWatcher {
	final EditText accountInput;

	LoginInputWatcher(final LoginActivity activity) {
		this(activity.accountInput);
	}

	LoginInputWatcher(final EditText accountInput) {
		this.accountInput = accountInput;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 15) {
			s.delete(15, s.length());
			accountInput.setSelection(s.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
