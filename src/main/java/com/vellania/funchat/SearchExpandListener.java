/*
 * Does the same work as MenuItemExpandListener, but for the platform MenuItem interface. Both
 * directions flag the popup menu for re-initialisation, collapsing also clears the query without
 * submitting, and true lets the action proceed.
 */
package com.vellania.funchat;

import android.view.MenuItem;

final class SearchExpandListener implements MenuItem.OnActionExpandListener {
	final VellaniaMessageCenterForFragment fragment;

	SearchExpandListener(VellaniaMessageCenterForFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		fragment.setNeedToReinitPopupMenu(true);
		fragment.searchView.setQuery(null, false);
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		fragment.setNeedToReinitPopupMenu(true);
		return true;
	}
}
