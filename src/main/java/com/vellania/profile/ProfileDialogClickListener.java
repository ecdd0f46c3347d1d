/*
 * Handles a choice from a PhotoGridView list dialog for one ProfilePair. Position 0 calls
 * fetchVisitors with the pair's second value and a ProfileUpdateCallback, and position 1 opens the
 * host's delete dialog.
 */
package com.vellania.profile;

import android.app.Dialog;

import com.vellania.ui.ListDialogListener;

class ProfileDialogClickListener implements ListDialogListener {
	final PhotoGridView host;

	private final ProfilePair item;

	ProfileDialogClickListener(PhotoGridView host, ProfilePair item) {
		this.host = host;
		this.item = item;
	}

	@Override
	public void onCancel(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onItemSelected(Dialog dialog, int position) {
		switch (position) {
		case 0:
			// Shown before fetchVisitors so the loading dialog is up while the selection runs.
			host.activity.ShowLoadingDialog(R.string.chat_setheader, false);
			FriendRepository.getInstance().fetchVisitors(host.activity,
					item.second, new ProfileUpdateCallback(this));
			break;
		case 1:
			host.showDeleteDialog(item);
			break;
		}
		// Closes the list dialog after every position, including ones with no case, which do
		// nothing else.
		dialog.cancel();
	}
}
