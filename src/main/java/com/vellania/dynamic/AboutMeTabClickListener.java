/*
 * Handles a tab click on DynamicMainView: it reloads the list when the view shows "friends_share",
 * or marks shares for update and exits when the view shows "aboutme".
 */
package com.vellania.dynamic;

import android.view.View;

import com.vellania.setting.AppSettingStore;

class AboutMeTabClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (view.type.equals("friends_share")) {
            view.needReload = true;
            view.reloadData();
        } else if (view.type.equals("aboutme")) {
            view.needReload = true;
            AppSettingStore.getInstance(view).setNeedUpdateShare(true);
            view.Exit();
        }

        // This runs on every click, including when the type matches neither branch.
        view.newCountText.setVisibility(View.INVISIBLE);
    }

    AboutMeTabClickListener(final DynamicMainView view) {
        this.view = view;
    }

    final DynamicMainView view;
}
