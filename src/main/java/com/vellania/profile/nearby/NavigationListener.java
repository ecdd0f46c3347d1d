/*
 * Maps the action bar navigation selection to the activity's gender filter. It re-runs the search
 * only if one has already been sent.
 */
package com.vellania.profile.nearby;

import android.support.v7.app.ActionBar;

class NavigationListener implements ActionBar.OnNavigationListener {
	final FriendsNearBy activity;
	
	NavigationListener(FriendsNearBy activity) {
		this.activity = activity;
	}
	
	@Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Positions 0 to 2 are copied as they are; any other position leaves sex unchanged.
		if (itemPosition == 0)
			activity.sex = 0;
		else if (itemPosition == 1)
			activity.sex = 1;
		else if (itemPosition == 2)
			activity.sex = 2;
		
		// Before the first fix or timeout no search is sent here; the pending search will pick up
		// the new sex value.
		if (activity.requesting) {
			//reload users with new filters:
			activity.loadNearbyUsers(activity.sex, true);
		}
		
		return false;
	}
}
