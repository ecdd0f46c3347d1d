/*
 * Receives profile data for the chat settings screen. A profile item loads the avatar into the
 * chatter_avatar view from a URL built from the friend's signature, then hides the loading dialog.
 * Start and failure hide the dialog, show a tip and exit the screen, and the raw JSON result is
 * ignored.
 */
package com.vellania.socket.chatmodel;

import android.widget.ImageView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.profile.ProfileInfo;
import com.vellania.profile.ProfileDataListener2;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;

import org.json.JSONObject;

class ProfileCallback implements ProfileDataListener2 {
    final ChattingInfoSetting host;

    ProfileCallback(final ChattingInfoSetting host) {
        this.host = host;
    }

    @Override
    public void onDataStart() {
        host.HideLoadingDialog();
        host.ShowTips(VellaniaUtils.zero, R.string.avatar_setting_switched_failed_tips);
        host.Exit();
    }

    @Override
    public void onDataItem(ProfileInfo friend) {
        AsyncImageLoader.setAsynAvatarImages(((ImageView) host.rootView
                        .findViewById(R.id.chatter_avatar)),
                ApiRequestBuilder.buildHeadImageUrl(friend.signature));
        host.HideLoadingDialog();
    }

    @Override
    public void onDataLoaded(JSONObject result) {

    }

    @Override
    public void onDataFailure() {
        host.HideLoadingDialog();
        host.ShowTips(VellaniaUtils.zero, R.string.send_failed);
        host.Exit();
    }
}
