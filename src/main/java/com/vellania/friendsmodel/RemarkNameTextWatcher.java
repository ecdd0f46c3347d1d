package com.vellania.friendsmodel;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a name on one line by removing every newline typed or pasted into it.
 */
public class RemarkNameTextWatcher implements TextWatcher {
	RemarkNameTextWatcher(EditUserRemarkName a) {
	}

	protected RemarkNameTextWatcher() {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Scans from the end, so deleting a character never shifts the ones still to be checked.
		for (int index = s.length(); index > 0; index--) {
			if (s.charAt(index - 1) == '\n') {
				s.delete(index - 1, index);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
