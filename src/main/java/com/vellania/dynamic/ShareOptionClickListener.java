/*
 * Reloads the current feed when clicked, choosing the reload by the fragment's dynamicType, then
 * refreshes its views.
 */
package com.vellania.dynamic;

import android.view.View;

import com.vellania.setting.AppSettingStore;

class ShareOptionClickListener implements View.OnClickListener {
    final DynamicMainViewFragment host;
    ShareOptionClickListener(DynamicMainViewFragment host){
        this.host=host;
    }
    @Override
    public void onClick(View v) {
        if (host.dynamicType.equals("friends_share")) {
            // needReload is set before reloading.
            host.needReload = true;
            host.reloadData();
        } else if(host.dynamicType.equals("aboutme")){
            host.needReload = true;
            // The "aboutme" feed also sets the stored need-update-share flag before reloading.
            AppSettingStore.getInstance(host.context).setNeedUpdateShare(true);
            host.reloadAboutMe();
        }
        // Runs for every type, including those that match neither branch.
        host.updateViews();
    }
}
