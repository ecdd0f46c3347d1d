/*
 * After each edit, shows the nickname's current length in the hint view and copies the text to
 * activity.nickname. This happens only while the length is at most EngineConfig.maxRetryCount;
 * longer text leaves both unchanged.
 */
package com.vellania.account;

import android.text.Editable;

import com.vellania.engine.EngineConfig;

class TextChangeCounter implements android.text.TextWatcher {

	final RegisterSecondActivity activity;
	
	TextChangeCounter(final RegisterSecondActivity activity) {
		this.activity = activity;
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field directly rather than using the Editable passed in.
		String text = activity.nicknameEdit.getText().toString();
		int length = text.length();
		if (length <= EngineConfig.maxRetryCount) {
			activity.hintView.setText(String.valueOf(length));
			activity.nickname = text;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
