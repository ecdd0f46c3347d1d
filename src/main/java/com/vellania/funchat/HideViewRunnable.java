/*
 * Hides the message center's status view; since it touches a view, it belongs on the UI thread.
 */
package com.vellania.funchat;

import android.view.View;

class HideViewRunnable implements Runnable
{
	final VellaniaMessageCenter center;

	HideViewRunnable(VellaniaMessageCenter c)
	{
		center = c;
	}

	@Override
	public void run()
	{
		center.statusView.setVisibility(View.GONE);
	}
}
