package com.vellania.account;

public interface ActionCallback {
	void onSuccess();

	void onServerError();

	void onPasswordWrong();

	void onAccountDisabled();

	void onTimeout();

	void onNoNetwork();
}
