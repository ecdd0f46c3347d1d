/*
 * Handles the upload of the cropped head image for VellaniaUserMainInfo. A success counts only
 * when path equals info.cropImagePath. The result string then becomes the store's avatar id,
 * userInfo.signature, the account head in AccountManager2 and AppConfig, and the first social
 * image. After that the grid is resized and redrawn. The loading dialog is hidden on both success
 * and failure.
 */
package com.vellania.profile;

import com.vellania.account.AccountManager2;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.UploadCallback;

class ShareResultListener implements UploadCallback {
    final VellaniaUserMainInfo info;

    ShareResultListener(VellaniaUserMainInfo info) {
        this.info = info;
    }

    @Override
    public void onProgress(String url, int progress) {
    }

    @Override
    public void onSuccess(String path, String result) {
        if (path != null && path.equals(info.cropImagePath)) {
            FriendProfileStore.getInstance(info).setAvatarId(info.userInfo.name, result);
            info.userInfo.signature = result;
            AccountManager2.getInstance(info).updateHead(result);
            AppConfig.account.head = result;
            info.socialImages.add(0, result);
            info.adjustGridHeight();
            info.moveHeadImageFirst();
            info.socialAdapter.notifyDataSetChanged();
            info.showBlacklistDialog(result);
        }
        info.HideLoadingDialog();
    }

    @Override
    public void onFailure(String imageurl) {
        info.ShowTips(VellaniaUtils.zero, 2131493176);
        info.HideLoadingDialog();
    }
}
