/*
 * Middle-button handler of a confirm dialog: it calls onNothingToSave, stops the push client when
 * the share came from another app, then cancels the dialog and closes the activity.
 */
package com.vellania.sharemodel;

import android.app.Dialog;

import com.vellania.socket.pushmodel.PushClient;
import com.vellania.ui.MiddleButtonListener;

class ShareConfirmDialogListener implements MiddleButtonListener {
	final VellaniaShareActivity activity;
	
	ShareConfirmDialogListener(final VellaniaShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMiddleClick(Dialog dialog) {
			
		activity.onNothingToSave();

		if(activity.shareFromOtherApp){
			PushClient pushClient = PushClient.getInstance();
			if(pushClient != null){
				pushClient.stop();
			}
		}
		
		dialog.cancel();
		activity.closeActivity();
	}
}
