package com.vellania.sharemodel;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters ShareInfo2Message's session list by the text typed in its input field.
 */
class ShareTextWatcher implements TextWatcher {
	final ShareInfo2Message activity;

	ShareTextWatcher(final ShareInfo2Message activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.adapter != null) {
			activity.adapter.filter(s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
