/*
 * Handles the choice made in the avatar source dialog. Item 0 opens the gallery image picker with
 * request code 1. Item 1 stores a fresh camera photo path on the activity, starts a capture into
 * it with request code 2, and sets openCamera. Any other position does nothing, and the dialog is
 * cancelled in every case.
 */
package com.vellania.account;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;

import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.ui.ListDialogListener;
import com.vellania.util.VellaniaUtils;

class AvatarPickerListener implements ListDialogListener {

	final RegisterSecondActivity activity;
	
	AvatarPickerListener(final RegisterSecondActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onItemSelected(Dialog dialog, int position) {
		switch (position) {
		case 0:
			// Pick an image from the gallery
			final Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			activity.startActivityForResult(pickIntent, 1);
			break;
		case 1:
			activity.photoPath = ChatConstants.cameraPhotoPath();
			VellaniaUtils.captureImage(activity, activity.photoPath, 2);
			activity.openCamera = true;
			break;
		default:
			break;
		}
		dialog.cancel();
	}

}
