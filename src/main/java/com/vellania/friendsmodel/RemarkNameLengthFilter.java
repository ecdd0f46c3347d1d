package com.vellania.friendsmodel;

import com.vellania.R;
import android.text.InputFilter;
import android.text.Spanned;

import com.vellania.util.VellaniaUtils;

/**
 * Rejects an edit as a whole, with a tip, when it would make the remark longer than the limit.
 */
class RemarkNameLengthFilter extends InputFilter.LengthFilter {
	final EditUserRemarkName activity;
	private final int max;

	RemarkNameLengthFilter(EditUserRemarkName a, int max) {
		super(max);
		activity = a;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence src, int start, int end,
			Spanned dest, int dstart, int dend) {

		// Room left after removing the replaced span. With a limit of 10, 8 kept characters and a
		// 3-character paste, keep is 2 and the paste is dropped.
		int keep = max - (dest.length() - (dend - dstart));
		if (keep >= end - start) {
			return null;
		}
		activity.ShowTips(VellaniaUtils.zero, R.string.limit_tip);
		return "";
	}
}
