/*
 * Acts on the save result for friendId on VellaniaUserMainInfo. onSaveSuccess undoes the flags
 * that FriendStateCallback.onOpen sets: gender goes to 0 and the store's black mark to false. It
 * then redraws the icon and menu, marks the profile expired with notification, and shows a tip.
 * The other two callbacks only hide loading and show a tip.
 */
package com.vellania.profile;

import com.vellania.util.VellaniaUtils;

class RemoveBlackCallback implements ProfileSaveListener {
    final VellaniaUserMainInfo info;
    private final String friendId;

    RemoveBlackCallback(VellaniaUserMainInfo info, String fdid) {
        this.info = info;
        friendId = fdid;
    }

    @Override
    public void onSaveStart() {
        info.HideLoadingDialog();
        info.ShowTips(VellaniaUtils.zero, 2131493256);
    }

    @Override
    public void onSaveSuccess() {
        info.userInfo.gender = 0;
        FriendProfileStore.getInstance(info).setBlack(friendId, false);
        info.updateActionBarIcon();
        info.HideLoadingDialog();
        info.bindOptionsMenu();
        info.ChangeOptionsMenu();
        FriendProfileStore.getInstance(info).setExpiredAndNotify(friendId, true);
        info.ShowTips(VellaniaUtils.one, 2131493547);
    }

    @Override
    public void onSaveFailure() {
        info.HideLoadingDialog();
        info.ShowTips(VellaniaUtils.zero, 2131493548);
    }
}
