/*
 * Same routing for the SDK welcome screen: what 0 passes a null action, so it is never taken as
 * ACTION_SEND and the saved SDK config decides the screen; what 1 opens login; both finish.
 */
package com.vellania.funchat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.vellania.account.LoginActivity;

class WelcomeSdkHandler extends Handler
{
	final WelcomeFromSDK welcome;

	WelcomeSdkHandler(WelcomeFromSDK w)
	{
		welcome = w;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		if(msg.what == 0)
		{
			FunchatSdk.routeSdkRequest(welcome, null);
			welcome.finish();
		}
		else if(msg.what == 1)
		{
			Intent intent = new Intent(welcome, LoginActivity.class);
			welcome.startActivity(intent);
			welcome.finish();
		}
	}
}
