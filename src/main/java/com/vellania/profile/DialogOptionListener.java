/*
 * Handles the choice in the photo source list dialog. Position 0 calls info.takePhoto and position
 * 1 calls info.pickAvatarImage, each with the flag given at construction. Any other position does
 * nothing, and the dialog is cancelled after every selection.
 */
package com.vellania.profile;

import android.app.Dialog;

import com.vellania.ui.ListDialogListener;

class DialogOptionListener  implements ListDialogListener {
	final VellaniaUserInfo info;
	private final boolean flag;
	
	DialogOptionListener(VellaniaUserInfo info, boolean flag) {
		this.info = info;
		this.flag = flag;
	}

	@Override
	public void onCancel(Dialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onItemSelected(Dialog dialog, int position) {
        switch (position) {
            case 0: {
            	info.takePhoto(flag);
                break;
            }
            case 1: {	
            	info.pickAvatarImage(flag);
                break;
            }
            default:
                break;
        }
        dialog.cancel();		
	}
}
