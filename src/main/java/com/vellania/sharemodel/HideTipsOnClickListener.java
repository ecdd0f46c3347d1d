/*
 * Click handler that hides the activity's ind_share_draft_special view if it is visible; a click
 * while it is hidden changes nothing.
 */
package com.vellania.sharemodel;

import android.view.View;

import com.vellania.R;

class HideTipsOnClickListener implements View.OnClickListener {
	final VellaniaShareActivity activity;
	
	HideTipsOnClickListener(final VellaniaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		View tips = activity.findViewById(R.id.ind_share_draft_special);
		if (tips.getVisibility() == View.VISIBLE) {
			tips.setVisibility(View.GONE);
		}
	}
}
