/*
 * Touch handler that hides the ind_share_draft_special view on each finger-down event if it is
 * visible.
 */
package com.vellania.sharemodel;

import android.view.MotionEvent;
import android.view.View;

import com.vellania.R;

class HideTipsOnTouchListener implements View.OnTouchListener {
	final VellaniaShareActivity activity;
	
	HideTipsOnTouchListener(final VellaniaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View tips = activity.findViewById(R.id.ind_share_draft_special);
			if (tips.getVisibility() == View.VISIBLE) {
				tips.setVisibility(View.GONE);
			}
		}
		
		// Returning false leaves the event unconsumed, so the touched view still handles it
		// normally.
		return false;
	}
}
