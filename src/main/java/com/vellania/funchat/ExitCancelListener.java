package com.vellania.funchat;

import android.content.DialogInterface;

/**
 * When its dialog is cancelled, it calls the owning screen's Exit method.
 */
final class ExitCancelListener implements DialogInterface.OnCancelListener {
	final VellaniaMessageCenterForFragment fragment;

	ExitCancelListener(VellaniaMessageCenterForFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.Exit();
	}

}
