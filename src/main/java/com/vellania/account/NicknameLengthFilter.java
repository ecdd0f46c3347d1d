/*
 * Limits the nickname field to the given maximum length. An edit that would exceed it is rejected
 * as a whole and a length tip is shown; the edit is never truncated.
 */
package com.vellania.account;

import android.text.Spanned;

import com.vellania.R;
import com.vellania.engine.EngineConfig;
import com.vellania.util.VellaniaUtils;

class NicknameLengthFilter extends android.text.InputFilter.LengthFilter {
	final RegisterSecondActivity activity;
	
	NicknameLengthFilter(final RegisterSecondActivity activity, final int max) {
		super(max);
		this.activity = activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		CharSequence result = null;
		// keep is the room left after removing the replaced range. With max 10, 8 characters
		// present and none replaced, keep is 2, so typing 1 or 2 characters passes (null means
		// accept) and pasting 3 is dropped entirely.
		int keep = getMax() - (dest.length() - (dend - dstart));
		if (keep <= 0) {
			activity.ShowTips(VellaniaUtils.zero, R.string.length_of_nickname);
			result = "";
		} else if (keep >= end - start) {
			result = null;
		} else {
			activity.ShowTips(VellaniaUtils.zero, R.string.length_of_nickname);
			result = "";
		}
		return result;
	}
}
