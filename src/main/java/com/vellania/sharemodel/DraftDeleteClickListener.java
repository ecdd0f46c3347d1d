/*
 * Reads a draft position from the clicked view's Integer tag and asks the drafts screen to confirm
 * its deletion.
 */
package com.vellania.sharemodel;

import android.view.View;

class DraftDeleteClickListener implements View.OnClickListener {
	final VellaniaShareDrafts drafts;
	
	DraftDeleteClickListener(final VellaniaShareDrafts drafts) {
		this.drafts = drafts;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		drafts.confirmDelete(position);
	}
	
}
