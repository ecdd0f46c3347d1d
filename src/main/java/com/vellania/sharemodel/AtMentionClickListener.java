/*
 * Click handler that inserts the mention_name string at the content box's caret, or shows an
 * over-limit tip when the text would pass 5000 characters.
 */
package com.vellania.sharemodel;

import android.view.View;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;

class AtMentionClickListener implements View.OnClickListener {
	final VellaniaShareActivity activity;
	
	AtMentionClickListener(final VellaniaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int start = activity.contentEditText.getSelectionStart();

		String mention = activity.getResources().getString(com.vellania.R.string.mention_name);
		if (activity.contentEditText.getText().length() + mention.length() <= 5000) {
			activity.contentEditText.getText().insert(start, mention);
			// Selects the inserted text minus its first and last character; a 6-character mention
			// inserted at 10 selects 11 to 15.
			activity.contentEditText.setSelection(start + 1, 
				start + mention.length() - 1);
		} else {
			activity.ShowTips(VellaniaUtils.zero, R.string.upload_over_max);
		}
	}
}
