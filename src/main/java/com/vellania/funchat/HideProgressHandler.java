/*
 * Hides the pager's back-to-top button (GONE) for any message it gets, ignoring what and the
 * payload.
 */
package com.vellania.funchat;

import android.os.Handler;
import android.os.Message;

class HideProgressHandler extends Handler {
	final FunchatAuthPager pager;
	
	HideProgressHandler(FunchatAuthPager funchatauthpager)
	{
		super();
		pager = funchatauthpager;
	}

	public void handleMessage(Message message)
	{
		pager.backToTopButton.setVisibility(8);
	}
}
