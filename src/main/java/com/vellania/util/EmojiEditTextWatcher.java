package com.vellania.util;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import com.vellania.core.MoodWord2Image;

class EmojiEditTextWatcher implements TextWatcher {
	final EmojiEditText editText;
	private int insertStart;
	private int insertCount;

	EmojiEditTextWatcher(EmojiEditText editview) {
		super();
		editText = editview;
	}

	/**
	 * Finds the inserted text from insertStart and insertCount, which onTextChanged
	 * stored for this edit.
	 */
	public void afterTextChanged(Editable s) {
		String str = s.toString();
		int currentLength = str.length();
		int start = insertStart;
		int offset = insertCount;

		// only the newly inserted text is formatted
		if (currentLength > editText.previousLength) {
			// The range comes from onTextChanged. Example: "abcd" with "xyz" inserted at 2
			// gives start 2, offset 3 and substring(2, 5) = "xyz".
			String string = str.substring(start, start + offset);

			SpannableStringBuilder ssb = null;
			try {
				ssb = MoodWord2Image.getInstance(editText.getContext())
						.formatString(string);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (ssb != null) {
				s.replace(start, offset + start, ssb);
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
		insertStart = start;
		insertCount = count;
		if (editText.externalWatcher != null) {
			editText.externalWatcher.onTextChanged(s, start, before, count);
		}
	}
}
