/*
 * Input filter enforcing a 5000-character limit with all-or-nothing edits: an edit that fits
 * passes unchanged, any other shows the over-limit tip and inserts nothing.
 */
package com.vellania.sharemodel;

import android.text.InputFilter;
import android.text.Spanned;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;

class MessageLengthFilter extends InputFilter.LengthFilter {
	final VellaniaShareActivity activity;
	
	MessageLengthFilter(final VellaniaShareActivity activity, final int max) {
		super(max);
		this.activity = activity;
	}

	@Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left for the 5000-character limit after replacing the selected range
        int keep = 5000 - (dest.length() - (dend - dstart));
        
        if (keep <= 0) {
        	activity.ShowTips(VellaniaUtils.zero, R.string.upload_over_max);
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
        	activity.ShowTips(VellaniaUtils.zero, R.string.upload_over_max);
            return "";
        }
    }
}
