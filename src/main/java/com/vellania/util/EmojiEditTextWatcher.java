package com.vellania.util;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import com.vellania.core.MoodWord2Image;

class EmojiEditTextWatcher implements TextWatcher {
	final EmojiEditText editText;

	EmojiEditTextWatcher(EmojiEditText editview) {
		super();
		editText = editview;
	}

	/**
	 * Finds the inserted text from previousLength and selectionStart, which beforeTextChanged
	 * stored before this edit.
	 */
	public void afterTextChanged(Editable s) {
		String str = s.toString();
		int currentLength = str.length();
		int offset = currentLength - editText.previousLength;

		// only the newly inserted text is formatted
		if (currentLength > editText.previousLength) {
			// This assumes the insertion began at the old cursor. Example: "abcd" with the cursor
			// at 2 and "xyz" pasted gives length 7, offset 3 and substring(2, 5) = "xyz".
			String string = str.substring(editText.selectionStart,
					editText.selectionStart + offset);

			SpannableStringBuilder ssb = null;
			try {
				ssb = MoodWord2Image.getInstance(editText.getContext())
						.formatString(string);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (ssb != null) {
				s.replace(editText.selectionStart, offset
						+ editText.selectionStart, ssb);
			}
		}

		// The external watcher sees the text after formatting.
		if (editText.externalWatcher != null) {
			editText.externalWatcher.afterTextChanged(s);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Stored before every edit so afterTextChanged can locate the inserted text.
		editText.selectionStart = editText.getSelectionStart();
		editText.previousLength = s.toString().length();

		if (editText.externalWatcher != null) {
			editText.externalWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (editText.externalWatcher != null) {
			editText.externalWatcher.onTextChanged(s, start, before, count);
		}
	}
}
