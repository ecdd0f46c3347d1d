/*
 * Turns each upload callback into an empty message posted to the message center's handler;
 * onStart, onFinish and onError each send a different code.
 */
package com.vellania.funchat;

import com.vellania.sharemodel.UploadListener;

class ShareStateListener implements UploadListener
{
	final VellaniaMessageCenter center;

	ShareStateListener(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void onStart()
	{
		center.SendEmptyMessage(center.msgSyncDone);
	}

	@Override
	public void onFinish()
	{
		center.SendEmptyMessage(center.msgSyncFailed);
	}

	@Override
	public void onError()
	{
		center.SendEmptyMessage(center.msgShowUploading);
	}
}
