/*
 * Click handler that opens the activity's image picker with argument 0, like
 * ShareOptionClickListener.
 */
package com.vellania.sharemodel;

import android.view.View;

class ShareOptionAltClickListener implements View.OnClickListener {
	final VellaniaShareActivity activity;
	ShareOptionAltClickListener(final VellaniaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openImagePicker(0);
	}

}
