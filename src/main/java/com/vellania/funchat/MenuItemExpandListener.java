/*
 * Keeps search expansion in step with the screen. Both expanding and collapsing flag the popup
 * menu for re-initialisation. Collapsing also clears the search query without submitting it.
 * Returning true lets each action proceed.
 */
package com.vellania.funchat;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

final class MenuItemExpandListener implements MenuItemCompat.OnActionExpandListener {
	final VellaniaMessageCenterForFragment fragment;

	MenuItemExpandListener(VellaniaMessageCenterForFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		fragment.setNeedToReinitPopupMenu(true);
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		fragment.setNeedToReinitPopupMenu(true);
		fragment.searchView.setQuery(null, false);
		return true;
	}
}
