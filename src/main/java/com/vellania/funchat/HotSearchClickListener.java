/*
 * Closes the hot search panel when its search button is clicked, restoring the normal menus,
 * drawer and icon the same way hideHotSearch does.
 */
package com.vellania.funchat;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class HotSearchClickListener implements View.OnClickListener{
	final MessageCenterFragment outer;

	HotSearchClickListener(MessageCenterFragment messagecenterfragment){
		super();
		outer = messagecenterfragment;
	}

	public void onClick(View view){
		// Visibility 0 is View.VISIBLE and the hide below sets 8, View.GONE, so a second click
		// does nothing.
		if(outer.hotSearchView != null && outer.hotSearchView.getVisibility() == 0){
			outer.bindOptionsMenu(R.menu.messag_main, R.menu.messag_action_bar);
			Animation animation = AnimationUtils.loadAnimation(outer.context, R.anim.zoom_out);
			outer.hotSearchView.setVisibility(8);
			outer.setDrawerEnabled(true);
			outer.setIconEnabled2(true);
			outer.hotSearchView.hideInput();
			outer.hotSearchView.startAnimation(animation);
			// The listener is attached after startAnimation and clears the panel's words only once
			// the animation ends.
			animation.setAnimationListener(new HotSearchAnimationListener(HotSearchClickListener.this));
		}
	}
}
