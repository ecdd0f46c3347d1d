/*
 * Input filter that drops inserted text containing a multi-byte character and trims everything
 * else.
 */
package com.vellania.account;

import android.text.InputFilter;
import android.text.Spanned;

class WhitespaceInputFilter implements InputFilter {
	WhitespaceInputFilter() {
	}

	/**
	 * A non-null return replaces the inserted range: typing " ab " inserts "ab", while pasting
	 * text with é inserts nothing. start and end are ignored, so the whole source is checked.
	 */
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		return AccountUtils.hasMultiByteChars(source.toString()) ? "" : source.toString().trim();
	}
}
