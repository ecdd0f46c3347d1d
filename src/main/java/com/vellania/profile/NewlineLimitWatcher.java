/*
 * After each text change, scans the text from its end toward its start and deletes every newline
 * after the last two, so at most two newlines remain.
 */
package com.vellania.profile;

import android.text.Editable;
import android.text.TextWatcher;

class NewlineLimitWatcher implements TextWatcher {
	final VellaniaEditPersonalInfo info;

	NewlineLimitWatcher(VellaniaEditPersonalInfo info) {
		this.info = info;
	}

	@Override
	public void afterTextChanged(Editable s) {
		int index = s.length(), flag = 0;
		String tempStr = null;
		while (index > 0) {
			tempStr = s.subSequence(index - 1, index).toString();
			if (tempStr.equals("\n")) {
				// flag counts the newlines kept so far. Because the scan runs backward, a deletion
				// at index - 1 never shifts a character that is still to be visited.
				if (flag >= 2)
					s.replace(index - 1, index, "");
				else
					++flag;
			}
			--index;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
