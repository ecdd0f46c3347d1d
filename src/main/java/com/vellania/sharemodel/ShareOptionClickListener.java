/*
 * Click handler that opens the share activity's image picker, passing 0 as its argument.
 */
package com.vellania.sharemodel;

import android.view.View;

class ShareOptionClickListener implements View.OnClickListener {
	final VellaniaShareActivity activity;
	
	ShareOptionClickListener(final VellaniaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openImagePicker(0);
	}

}
