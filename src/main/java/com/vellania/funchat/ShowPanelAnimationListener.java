/*
 * Runs when the panel-opening animation of ShowPanelClickListener ends: refreshes the fragment's
 * hotSearchView and binds an options menu through bindOptionsMenu.
 */
package com.vellania.funchat;

import android.view.animation.Animation;

class ShowPanelAnimationListener implements Animation.AnimationListener {
	final ShowPanelClickListener clickListener;
	
	ShowPanelAnimationListener(ShowPanelClickListener showpanelclicklistener)
	{
		super();
		clickListener = showpanelclicklistener;
	}

	public void onAnimationEnd(Animation animation)
	{
		clickListener.fragment.hotSearchView.refresh();
		clickListener.fragment.bindOptionsMenu(0x7f0f000d, 0x7f0f000b);
	}

	public void onAnimationRepeat(Animation animation)
	{
	}

	public void onAnimationStart(Animation animation)
	{
	}
}
