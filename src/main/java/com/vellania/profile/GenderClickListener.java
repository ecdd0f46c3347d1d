/*
 * Maps the gender dialog's choice to info.editData, "1" for item 0 and "2" for item 1, and
 * refreshes the sex text; other indices change nothing.
 */
package com.vellania.profile;

import android.content.DialogInterface;

class GenderClickListener implements DialogInterface.OnClickListener {
	final VellaniaEditPersonalInfo info;
	
	GenderClickListener(VellaniaEditPersonalInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			info.editData = "1";
			info.updateSexText();
		} else if (which == 1) {
			info.editData = "2";
			info.updateSexText();
		}
	}
}
