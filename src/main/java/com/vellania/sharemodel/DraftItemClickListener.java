/*
 * Opens the draft at the tapped list position; of the AdapterView arguments, only position is
 * used.
 */
package com.vellania.sharemodel;

import android.view.View;
import android.widget.AdapterView;

class DraftItemClickListener implements AdapterView.OnItemClickListener {
	final VellaniaShareDrafts drafts;
	
	DraftItemClickListener(final VellaniaShareDrafts drafts) {
		this.drafts = drafts;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		drafts.openDraft(position);
	}
}
