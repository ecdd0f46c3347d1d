package com.vellania.account;

/**
 * The login screen's watcher on the re-login screen's phone number.
 */
class ReloginInputWatcher extends LoginInputWatcher {
	ReloginInputWatcher(final ReLoginActivity activity) {
		super(activity.accountInput);
	}
}
