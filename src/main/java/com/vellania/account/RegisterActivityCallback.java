/*
 * Reacts to the account check on the first registration screen. onFailure opens the second
 * registration step, passing the country code, the account and the trimmed password, and forwards
 * any pending intent action. The other outcomes show tips for an existing account, bad
 * credentials, an account error or a connection failure. Every path hides the loading dialog.
 */
package com.vellania.account;

import android.app.Activity;
import android.content.Intent;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;

class RegisterActivityCallback implements SessionCallback {
	final RegisterActivity activity;
	
	RegisterActivityCallback(final RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		Intent intent = new Intent(activity, RegisterSecondActivity.class);
		// Only the text before the first space of the country code label is passed, so "+44 United
		// Kingdom" gives "+44".
		intent.putExtra("accode", activity.countryCodeText.getText().toString().split(" ")[0]);
		intent.putExtra("account", activity.usernameInput.getText().toString());
		intent.putExtra("password", activity.passwordInput.getText().toString().trim());
		if (activity.pendingAction != null) {
			intent.setAction(activity.pendingAction);
		}
		activity.startActivityForResult(intent, activity.requestLogin);
		activity.HideLoadingDialog();
		activity.setResult(Activity.RESULT_OK);
	}

	@Override
	public void onAuthFailed() {
		activity.ShowTips(VellaniaUtils.zero, R.string.register_check_name_password);
		activity.HideLoadingDialog();
	}

	@Override
	public void onAccountError() {
		activity.ShowTips(VellaniaUtils.zero, R.string.register_account_error);
		activity.HideLoadingDialog();
	}

	@Override
	public void onSuccess() {
		activity.ShowTips(VellaniaUtils.zero, R.string.register_account_exists);
		activity.HideLoadingDialog();
	}

	@Override
	public void onNetworkError() {
		activity.ShowTips(VellaniaUtils.zero, R.string.common_connection_failed);
		activity.HideLoadingDialog();
	}
}
