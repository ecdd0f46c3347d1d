/*
 * Click handler that toggles the view whose id is stored as the clicked view's Integer tag, hiding
 * the soft keyboard when it shows that view.
 */
package com.vellania.sharemodel;

import android.view.View;

import com.vellania.util.VellaniaUtils;

class ToggleViewOnClickListener implements View.OnClickListener {
	final VellaniaShareActivity activity;
	
	ToggleViewOnClickListener(final VellaniaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int group = (Integer) view.getTag();
		
		View mentionGroup = activity.findViewById(group);
		if (mentionGroup.getVisibility() == View.GONE) {
			VellaniaUtils.hideSoftInput(activity.contentEditText);
			mentionGroup.setVisibility(View.VISIBLE);
		} else {
			mentionGroup.setVisibility(View.GONE);
		}
	}
}
