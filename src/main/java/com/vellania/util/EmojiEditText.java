package com.vellania.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.vellania.core.MoodWord2Image;

/**
 * EditText that turns typed mood words into emoji images.
 */
public class EmojiEditText extends EditText {
	/**
	 * Receives every TextWatcher callback from EmojiEditTextWatcher, after that watcher's own
	 * formatting in afterTextChanged; null means no forwarding.
	 */
	TextWatcher externalWatcher = null;
	/**
	 * Text length and cursor position just before the latest edit, written in beforeTextChanged;
	 * afterTextChanged reads the length and takes the inserted range from onTextChanged.
	 */
	int previousLength = 0;
	int selectionStart = 0;

	public EmojiEditText(Context context) {
		super(context);
		setupTextWatcher();
	}

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupTextWatcher();
	}

	public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupTextWatcher();
	}

	private void setupTextWatcher() {
		final EmojiEditText edittext = this;
		addTextChangedListener(new EmojiEditTextWatcher(edittext));
	}

	public void setExternalWatcher(TextWatcher watcher) {
		externalWatcher = watcher;
	}

	/**
	 * If formatting throws, the stack trace is printed and the current text is kept.
	 */
	public void setFormattedText(String text) {
		try {
			SpannableStringBuilder ssb = MoodWord2Image.getInstance(getContext()).formatString(text);
			super.setText(ssb);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
