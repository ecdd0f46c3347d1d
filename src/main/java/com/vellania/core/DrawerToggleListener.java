package com.vellania.core;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle that passes drawer open and close to the owning activity.
 */
class DrawerToggleListener extends ActionBarDrawerToggle {
    final VellaniaActionBarActivity owner;

    DrawerToggleListener(VellaniaActionBarActivity owner, Activity activity, DrawerLayout drawerLayout,
            int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.owner = owner;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        owner.DoDrawerClose();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        owner.DoDrawerOpen();
    }
}
