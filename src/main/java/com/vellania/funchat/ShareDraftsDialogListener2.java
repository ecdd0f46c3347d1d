/*
 * Handles the share-drafts dialog: the first button opens the drafts screen and then cancels the
 * dialog; the last button and a dismiss only cancel it.
 */
package com.vellania.funchat;

import android.app.Dialog;
import android.content.Intent;

import com.vellania.sharemodel.VellaniaShareDrafts;
import com.vellania.ui.ThreeButtonListener;

class ShareDraftsDialogListener2 implements ThreeButtonListener
{
	final VellaniaMessageCenter center;

	ShareDraftsDialogListener2(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onLastButtonClick(Dialog d)
	{
		d.cancel();
	}

	@Override
	public void onFirstButtonClick(Dialog d)
	{
		Intent i = new Intent(center, VellaniaShareDrafts.class);
		center.startActivity(i);
		d.cancel();
	}

	@Override
	public void onDismiss(Dialog d)
	{
		d.cancel();
	}
}
