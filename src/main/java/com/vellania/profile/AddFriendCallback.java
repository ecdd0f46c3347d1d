/*
 * Handles the result of the fetchAlbums request started by AddFriendDialogListener and updates the
 * VellaniaUserInfo screen that owns it. Every callback hides the loading dialog that listener
 * opened. onOpen and onError set friendInfo.gender to 1 and redraw the custom icon, and only
 * onOpen refreshes the options menu. onClose and onUpdate only show a tip.
 */
package com.vellania.profile;

import com.vellania.util.VellaniaUtils;

class AddFriendCallback implements ProfileEventListener {
    final AddFriendDialogListener parent;

    AddFriendCallback(AddFriendDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onOpen() {
        parent.info.friendInfo.gender = 1;
        parent.info.updateCustomIcon();
        parent.info.HideLoadingDialog();
        parent.info.updateOptionsMenu();
        parent.info.ChangeOptionsMenu();
    }

    @Override
    public void onClose() {
        parent.info.HideLoadingDialog();
        parent.info.ShowTips(VellaniaUtils.zero, 2131493257);
    }

    @Override
    public void onUpdate() {
        parent.info.HideLoadingDialog();
        parent.info.ShowTips(VellaniaUtils.zero, 2131493256);
    }

    @Override
    public void onError() {
        parent.info.friendInfo.gender = 1;
        parent.info.updateCustomIcon();
        parent.info.HideLoadingDialog();
    }
}
