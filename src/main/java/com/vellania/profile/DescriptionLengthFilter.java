package com.vellania.profile;

import android.text.InputFilter;
import android.text.Spanned;

import com.vellania.engine.EngineConfig;
import com.vellania.util.VellaniaUtils;

class DescriptionLengthFilter extends InputFilter.LengthFilter {
	final VellaniaEditPersonalInfo info;
	private final int max;
	
	DescriptionLengthFilter(VellaniaEditPersonalInfo info, int max) {
		super(max);
		this.info = info;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence src, int start, int end,
			Spanned dest, int dstart, int dend) {

		// Same rule as the name filter, with the filter's max length: a max of 40 allows 40
		// characters. Oversized input is dropped whole.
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
