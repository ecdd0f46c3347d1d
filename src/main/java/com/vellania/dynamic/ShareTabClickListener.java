/*
 * Handles the share tab click on DynamicMainView: from the "friends_share" view it opens a new
 * DynamicMainView for "aboutme", and from the "aboutme" view it reloads the list.
 */
package com.vellania.dynamic;

import android.content.Intent;
import android.view.View;

import com.vellania.util.ApiRequestBuilder;

class ShareTabClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (view.type.equals("friends_share")) {
            view.needReload = true;
            // The newest aboutme sorttime, or 1 when none is stored, is passed as the time bound
            // for fetching 50 entries.
            long old_time = DynamicContentDao.getInstance(view).getLatestSortTime(1, null);
            int flag = 0;
            int count = 50;
            view.baseUrl = ApiRequestBuilder.buildAboutmeListUrl(view, String.valueOf(old_time), count, flag);
            Intent intent = new Intent(view, DynamicMainView.class);
            intent.putExtra("baseurl", view.baseUrl);
            intent.putExtra("type", "aboutme");
            view.startActivity(intent);
        } else if (view.type.equals("aboutme")) {
            view.needReload = true;
            view.reloadData();
        }

        view.newCountText.setVisibility(View.INVISIBLE);
    }

    ShareTabClickListener(final DynamicMainView view) {
        this.view = view;
    }

    final DynamicMainView view;
}
