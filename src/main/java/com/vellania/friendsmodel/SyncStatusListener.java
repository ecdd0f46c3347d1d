package com.vellania.friendsmodel;

import com.vellania.profile.ProfileOperationListener;

/**
 * Posts the outcome of FeedbackDialog's add-friend request to the dialog's handler. A request
 * that now waits for the other side also tells the dialog's SimpleCallback.
 */
class SyncStatusListener implements ProfileOperationListener {
	final FeedbackDialog dialog;

	SyncStatusListener(FeedbackDialog d) {
		dialog = d;
	}

	@Override
	public void onSuccess() {
		dialog.handler.sendEmptyMessage(dialog.MSG_SUCCESS);
	}

	@Override
	public void onCancel() {
		if (dialog.callback != null) {
			dialog.callback.a();
		}
		dialog.handler.sendEmptyMessage(dialog.MSG_SUCCESS);
	}

	@Override
	public void onFailure() {
		dialog.handler.sendEmptyMessage(dialog.MSG_ERROR);
	}

	@Override
	public void onEmpty() {
		dialog.handler.sendEmptyMessage(dialog.MSG_FAILED);
	}

	@Override
	public void onError() {
		dialog.handler.sendEmptyMessage(dialog.MSG_NET_ERROR);
	}

	@Override
	public void onDone() {
		dialog.handler.sendEmptyMessage(dialog.MSG_SUCCESS);
	}
}
