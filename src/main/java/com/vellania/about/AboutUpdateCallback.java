/*
 * Receives the result of the version check that AboutFunchat starts and updates that activity. It
 * offers an update, reports the app as current, or shows an error. On every path it clears the
 * activity's checking flag and hides its loading dialog.
 */
package com.vellania.about;

import com.vellania.R;
import com.vellania.setting.VersionCallback;
import com.vellania.util.VellaniaUtils;

class AboutUpdateCallback implements VersionCallback {
    final AboutFunchat activity;

    AboutUpdateCallback(AboutFunchat activity2) {
        activity = activity2;
    }

    @Override
    public final void onCheckFailed() {
        activity.ShowTips(VellaniaUtils.zero, R.string.setting_download_newversion_getfailed);
        activity.checking = false;
        activity.HideLoadingDialog();
    }

    @Override
    public final void onUpdateAvailable(int code, String versionNumber,
                                        String desc, String url) {
        // Code 2 offers an optional update and code 3 a forced one; any other code is treated as
        // already up to date.
        if (code == 2) {
            activity.showUpdateDialog(false, desc, versionNumber, url);
        } else if (code == 3) {
            activity.showUpdateDialog(true, desc, versionNumber, url);
        } else {
            activity.ShowTips(VellaniaUtils.one, R.string.common_update_isnewversion_status);
            activity.statusText.setText(activity.getString(R.string.common_update_isnewversion_status));
        }
        activity.checking = false;
        activity.HideLoadingDialog();
    }

    @Override
    public final void onNetworkError() {
        activity.ShowTips(VellaniaUtils.zero, R.string.common_network_error);
        activity.checking = false;
        activity.HideLoadingDialog();
    }
}
