/*
 * Sets the action button's background to the normal drawable when the result drawer closes, the
 * opposite of DrawerOpenListener.
 */
package com.vellania.friendsmodel;

import com.vellania.R;
import android.widget.SlidingDrawer;

class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	final FriendsShake activity;

	DrawerCloseListener(FriendsShake a) {
		activity = a;
	}

	@Override
	public void onDrawerClosed() {

		activity.actionButton.setBackgroundDrawable(activity.getResources()
				.getDrawable(R.drawable.button_down_normal));
	}

}
