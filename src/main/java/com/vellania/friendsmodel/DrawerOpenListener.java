/*
 * Sets the action button's background to the pressed drawable when the result drawer opens, the
 * opposite of DrawerCloseListener.
 */
package com.vellania.friendsmodel;

import com.vellania.R;
import android.widget.SlidingDrawer;

class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	final FriendsShake activity;

	DrawerOpenListener(FriendsShake a) {
		activity = a;
	}

	@Override
	public void onDrawerOpened() {

		activity.actionButton.setBackgroundDrawable(activity.getResources()
				.getDrawable(R.drawable.button_down_press));
	}

}
