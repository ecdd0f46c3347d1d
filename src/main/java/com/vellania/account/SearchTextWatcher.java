package com.vellania.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the country list by the typed keyword; the clear button shows only while there is text.
 */
class SearchTextWatcher implements TextWatcher {
	final SelectCountryCode activity;

	SearchTextWatcher(final SelectCountryCode activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keyword = s.toString().trim();
		if (activity.clearButton != null) {
			activity.clearButton.setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);
		}
		if (activity.adapter != null) {
			activity.adapter.filterCountries(keyword);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
