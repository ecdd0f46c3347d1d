/*
 * Fills the tab views of VellaniaUserInfo from one multi-part response. onMultiLoaded clears and
 * refills friendItems, photoItems and dynamicItems, binds them to the tabs, and refreshes the
 * options menu. onMultiStart and onMultiFailure bind the lists as they stand. All three callbacks
 * hide view 2131165988 after binding.
 */
package com.vellania.profile;

import android.view.View;

import com.vellania.core.CommonClass;
import com.vellania.engine.SoftwareInfo;
import com.vellania.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills VellaniaUserInfo's tabs. On the user's own profile, photos are at index 1 and apps at
 * index 2. On anyone else's, photos are at 1, mutual friends at 2 and apps at 3. The casts depend
 * on this order.
 */
class UserInfoLoadCallback implements ProfileMultiListener {
    final VellaniaUserInfo info;

    UserInfoLoadCallback(VellaniaUserInfo info) {
        this.info = info;
    }

    @Override
    public void onMultiStart() {
        // The user's own profile is detected by comparing friendInfo.name with the account fdid,
        // so friendInfo.name must be non-null. The same branch appears in all three callbacks, so
        // changing the tab order means editing each copy.
        if (info.friendInfo.name.equals(AppConfig.account.fdid)) {
            ((PhotoGridView) info.tabViews[1]).setItems(info.photoItems);
            ((ProfileListView) info.tabViews[2]).setData(info.dynamicItems);
        } else {
            ((PhotoGridView) info.tabViews[1]).setItems(info.photoItems);
            ((MutualFriendListView) info.tabViews[2]).setItems(info.friendItems);
            ((ProfileListView) info.tabViews[3]).setData(info.dynamicItems);
        }
        info.findViewById(2131165988).setVisibility(View.GONE);
    }

    @Override
    public void onMultiLoaded(JSONArray friendArray, ProfileInfo[] friends, JSONArray appArray, ProfilePair[] shares) {
        // Clearing first means a repeated load replaces the lists instead of appending to them.
        info.friendItems.clear();
        info.dynamicItems.clear();
        info.photoItems.clear();
        // A null array is skipped by the loop condition, so a missing section leaves its list
        // empty after the clears above.
        for (int i = 0; friends != null && i < friends.length; i++) {
            info.friendItems.add(friends[i]);
        }
        for (int i = 0; shares != null && i < shares.length; i++) {
            info.photoItems.add(shares[i]);
        }
        // Each app entry becomes a SoftwareInfo: appkey goes to fdfrom and name to softwareName.
        // The nested android object's appcode and url go to packageName and downloadUrl.
        for (int i = 0; appArray != null && i < appArray.length(); i++) {
            JSONObject obj = null;
            try {
                obj = appArray.getJSONObject(i);
                SoftwareInfo item = new SoftwareInfo();
                String appkey = CommonClass.getJsonString(obj, "appkey");
                String name = CommonClass.getJsonString(obj, "name");
                JSONObject androidObj = CommonClass.getJSONObject(obj, "android");
                String packageName = CommonClass.getJsonString(androidObj, "appcode");
                String downloadUrl = CommonClass.getJsonString(androidObj, "url");
                item.fdfrom = appkey;
                item.softwareName = name;
                item.packageName = packageName;
                item.downloadUrl = downloadUrl;
                info.dynamicItems.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (info.friendInfo.name.equals(AppConfig.account.fdid)) {
            ((PhotoGridView) info.tabViews[1]).setItems(info.photoItems);
            ((ProfileListView) info.tabViews[2]).setData(info.dynamicItems);
        } else {
            ((PhotoGridView) info.tabViews[1]).setItems(info.photoItems);
            ((MutualFriendListView) info.tabViews[2]).setItems(info.friendItems);
            ((ProfileListView) info.tabViews[3]).setData(info.dynamicItems);
        }
        info.findViewById(2131165988).setVisibility(View.GONE);
        // Only a successful load refreshes the options menu.
        info.updateOptionsMenu();
        info.ChangeOptionsMenu();
    }

    @Override
    public void onMultiFailure() {
        if (info.friendInfo.name.equals(AppConfig.account.fdid)) {
            ((PhotoGridView) info.tabViews[1]).setItems(info.photoItems);
            ((ProfileListView) info.tabViews[2]).setData(info.dynamicItems);
        } else {
            ((PhotoGridView) info.tabViews[1]).setItems(info.photoItems);
            ((MutualFriendListView) info.tabViews[2]).setItems(info.friendItems);
            ((ProfileListView) info.tabViews[3]).setData(info.dynamicItems);
        }
        info.findViewById(2131165988).setVisibility(View.GONE);
    }
}
