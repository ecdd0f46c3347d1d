/*
 * Caps the footer's input at 5000 characters and shows a tip when an edit would go over. The edit
 * is accepted whole or refused whole, never shortened.
 */
package com.vellania.socket.chatmodel;

import android.text.InputFilter;
import android.text.Spanned;

import com.vellania.R;
import com.vellania.core.VellaniaActivity;
import com.vellania.util.VellaniaUtils;

class MessageLengthFilter implements InputFilter {
	final ChatFooter footer;
	
	MessageLengthFilter(ChatFooter footer) {
		this.footer = footer;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, 
			Spanned destination, int dstStart, int dstEnd) {
		// keep is the room left once the replaced range is freed. Example: 4998 chars, nothing
		// selected, pasting 3 gives keep=2. Since 2 < 3 the paste is refused, while a 2-char paste
		// passes.
		int keep = 5000 - (destination.length() - (dstEnd - dstStart));
		
		if (keep <= 0) {
	        ((VellaniaActivity) footer.getContext()).ShowTips(VellaniaUtils.zero, R.string.tip_input_maxlength_prompt);
	        return ""; // 不输入
	    } else if (keep >= end - start) {
	        return null; // 可以输入
	    } else {
	        ((VellaniaActivity) footer.getContext()).ShowTips(VellaniaUtils.zero, R.string.tip_input_maxlength_prompt);
	        return ""; // 不输入
	    }
	}
}
