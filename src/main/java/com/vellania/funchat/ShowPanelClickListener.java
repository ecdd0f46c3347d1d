/*
 * Opens the fragment's hotSearchView panel on click, but only while it is GONE, so repeat clicks
 * after opening do nothing. It collapses the host's search view, makes the panel VISIBLE, disables
 * the drawer and action bar icon, then starts hint rotation and the entry animation, whose end
 * ShowPanelAnimationListener handles.
 */
package com.vellania.funchat;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class ShowPanelClickListener implements View.OnClickListener {
	final MessageCenterFragment fragment;
	
	ShowPanelClickListener(MessageCenterFragment messagecenterfragment)
	{
		super();
		fragment = messagecenterfragment;
	}

	public void onClick(View view)
	{
		if(fragment.hotSearchView != null && fragment.hotSearchView.getVisibility() == 8)
		{
			((VellaniaMessageCenterForFragment)fragment.context).collapseSearchView();
			Animation animation = AnimationUtils.loadAnimation(fragment.context, 0x7f040018);
			fragment.hotSearchView.setVisibility(0);
			fragment.setDrawerEnabled(false);
			fragment.setIconEnabled2(false);
			fragment.hotSearchView.startHintRotation();
			fragment.hotSearchView.startAnimation(animation);
			animation.setAnimationListener(new ShowPanelAnimationListener(this));
		}
	}
}
