/*
 * Applies the result of the fetchAlbums request that FriendStateDialogListener starts for
 * friendId. onOpen sets userInfo.gender to 1, marks the friend black in FriendProfileStore,
 * redraws the action bar icon and the menu, marks the stored profile expired with notification,
 * and shows a tip. onError does only the gender, store and icon steps. Every callback hides the
 * loading dialog.
 */
package com.vellania.profile;

import com.vellania.util.VellaniaUtils;

class FriendStateCallback implements ProfileEventListener {
    final FriendStateDialogListener parent;
    private final String friendId;

    FriendStateCallback(FriendStateDialogListener parent, String fdid) {
        this.parent = parent;
        friendId = fdid;
    }

    @Override
    public void onOpen() {
        parent.info.userInfo.gender = 1;
        FriendProfileStore.getInstance(parent.info).setBlack(friendId, true);
        parent.info.updateActionBarIcon();
        parent.info.HideLoadingDialog();
        parent.info.bindOptionsMenu();
        parent.info.ChangeOptionsMenu();
        FriendProfileStore.getInstance(parent.info).setExpiredAndNotify(friendId, true);
        parent.info.ShowTips(VellaniaUtils.one, 2131493545);
    }

    @Override
    public void onClose() {
        parent.info.HideLoadingDialog();
        parent.info.ShowTips(VellaniaUtils.zero, 2131493546);
    }

    @Override
    public void onUpdate() {
        parent.info.HideLoadingDialog();
        parent.info.ShowTips(VellaniaUtils.zero, 2131493256);
    }

    @Override
    public void onError() {
        parent.info.userInfo.gender = 1;
        FriendProfileStore.getInstance(parent.info).setBlack(friendId, true);
        parent.info.updateActionBarIcon();
        parent.info.HideLoadingDialog();
    }
}
