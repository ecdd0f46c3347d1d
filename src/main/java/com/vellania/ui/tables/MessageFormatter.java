package com.vellania.ui.tables;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.vellania.core.MoodWord2Image;

/**
 * Turns the emoticons of LookupTables inside a text into image spans.
 */
public class MessageFormatter {

	/**
	 * Each emoticon whose drawable "e_" + code exists is covered by an image span; the text itself
	 * is kept, so toString() gives the input back.
	 */
	public static SpannableStringBuilder format(String text, Context context) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
		if (text == null || text.length() == 0) {
			return sb;
		}
		for (int i = 0; i < LookupTables.charTable.length; i++) {
			String code = new String(LookupTables.charTable[i]);
			int start = text.indexOf(code);
			if (start < 0) {
				continue;
			}
			int resId = context.getResources().getIdentifier("e_" + LookupTables.stringTable[i],
					"drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			while (start >= 0) {
				sb.setSpan(new ImageSpan(context, resId), start, start + code.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = text.indexOf(code, start + code.length());
			}
		}
		return sb;
	}

	/**
	 * Plain text for a notification: the user and name tags are replaced by the names they carry.
	 */
	public static String formatAlert(String alert, Context context) {
		SpannableStringBuilder sb = MoodWord2Image.getInstance(context).formatString(alert);
		return sb == null ? alert : sb.toString();
	}
}
