/*
 * Runs once at process start: it installs the crash handler, then initialises account handling and
 * the cached screen size.
 */
package com.vellania.funchat;

import android.app.Application;

import com.vellania.account.AccountUtils;
import com.vellania.core.CommonClass;

public class FunchatApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();

		CrashHandler crashHandler = CrashHandler.getInstance();
	    crashHandler.init(getApplicationContext());
		
		AccountUtils.initApp(this);
		
		CommonClass.initScreenSize(this);
	}
}
