package com.vellania.profile;

import android.text.InputFilter;
import android.text.Spanned;

import com.vellania.engine.EngineConfig;
import com.vellania.util.VellaniaUtils;

class NameLengthFilter extends InputFilter.LengthFilter {
	final VellaniaEditPersonalInfo info;
	private final int max;
	
	NameLengthFilter(VellaniaEditPersonalInfo info, int max) {
		super(max);
		this.info = info;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence src, int start, int end,
			Spanned dest, int dstart, int dend) {

		// The limit is the filter's max length, minus the text kept outside the replaced span.
		// For example, a limit of 10 with 8 characters and nothing replaced leaves 2.
		int keep = max - (dest.length() - (dend - dstart));
		if (keep <= 0) {
			info.ShowTips(VellaniaUtils.zero, R.string.limit_tip);
			return "";
		} else if (keep >= end - start) {
			return null; // keep original
		} else {
			info.ShowTips(VellaniaUtils.zero, R.string.limit_tip);
			return "";
		}
	}
}
