/*
 * Answers the network-failure dialog that showErrorDialog opens. The first button refreshes app
 * info and closes only the dialog. The last button and any dismissal call Exit() on the host
 * activity.
 */
package com.vellania.funchat;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;
import com.vellania.util.VellaniaUtils;

class ExitDialogListener implements ThreeButtonListener{
	final MessageCenterFragment outer;

	ExitDialogListener(MessageCenterFragment messagecenterfragment){
		super();
		outer = messagecenterfragment;
	}

	public void onLastButtonClick(Dialog dialog){
		((VellaniaMessageCenterForFragment)outer.context).Exit();
	}

	public void onFirstButtonClick(Dialog dialog){
		VellaniaUtils.refreshAppInfo(outer.context);
		dialog.cancel();
	}

	public void onDismiss(Dialog dialog){
		((VellaniaMessageCenterForFragment)outer.context).Exit();
	}
}
