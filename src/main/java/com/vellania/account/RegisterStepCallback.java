/*
 * Finishes the second registration step from the account callback. Success hides the loading
 * dialog, initialises the app, starts the push service, routes the pending SDK action and exits. A
 * data result shows the server text, or a generic failure tip when the text is empty. A failure
 * shows a connection tip.
 */
package com.vellania.account;

import com.vellania.R;
import com.vellania.funchat.FunchatSdk;
import com.vellania.util.VellaniaUtils;

class RegisterStepCallback implements AccountCallback {
	final RegisterSecondActivity activity;
	
	RegisterStepCallback(final RegisterSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.HideLoadingDialog();
		AccountUtils.initApp(activity);
		AccountUtils.startPushService(activity);
		FunchatSdk.routeSdkRequest(activity, activity.sendAction);
		activity.Exit();
	}

	@Override
	public void onSuccessWithData(String data) {
		if (data == null || data.length() == 0) {
			activity.ShowTips(VellaniaUtils.one, R.string.register_failed);	
			activity.HideLoadingDialog();
		}
		else {
			activity.ShowTips(VellaniaUtils.one, data);	
			activity.HideLoadingDialog();
		}
	}

	@Override
	public void onFailure() {
		activity.ShowTips(VellaniaUtils.zero, R.string.common_connection_failed);
		activity.HideLoadingDialog();
	}

}
