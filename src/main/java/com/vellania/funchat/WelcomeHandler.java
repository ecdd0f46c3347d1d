/*
 * Decides where the welcome screen goes: what 0 routes the saved SDK request, what 1 opens login,
 * and both finish the welcome screen; other codes do nothing.
 */
package com.vellania.funchat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.vellania.account.LoginActivity;

class WelcomeHandler extends Handler
{
	final WelcomeUI welcome;

	WelcomeHandler(WelcomeUI w)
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
