package com.vellania.view.emoticons;

/**
 * Told of taps on an emoticon page: the backspace cell, or an emoticon by its table index.
 */
public interface EmoticonsItemClickListener {

	void onBackspaceClick();

	void onEmoticonClick(int position);
}
