/*
 * Three-button callback for leaving the share screen: the first button saves the editor text as a
 * draft, stops the push client for shares from other apps, and closes the activity; the last
 * button and dismissal only cancel the dialog.
 */
package com.vellania.sharemodel;

import android.app.Dialog;

import com.vellania.socket.pushmodel.PushClient;
import com.vellania.ui.ThreeButtonListener;

class ShareDialogListener implements ThreeButtonListener {
	final VellaniaShareActivity activity;
	
	ShareDialogListener(final VellaniaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastButtonClick(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onFirstButtonClick(Dialog dialog) {
		
		activity.saveDraft(activity.contentEditText.getText().toString());
		
		if(activity.shareFromOtherApp){
			PushClient pushClient = PushClient.getInstance();
			if(pushClient != null){
				pushClient.stop();
			}
		}
		
		dialog.cancel();
		activity.closeActivity();
	}

	@Override
	public void onDismiss(Dialog dialog) {
		dialog.cancel();
	}
}
