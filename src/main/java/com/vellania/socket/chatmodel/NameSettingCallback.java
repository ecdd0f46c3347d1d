/*
 * Handles a name edit for the chat settings screen. A new name updates chatInfo, the name view,
 * and the newname result extra with RESULT_OK. Start, end and cancel put the stored chatInfo.name
 * back in the view and show a tip.
 */
package com.vellania.socket.chatmodel;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;

import android.app.Activity;

class NameSettingCallback implements TextCallback {
    final ChattingInfoSetting host;

    NameSettingCallback(final ChattingInfoSetting host) {
        this.host = host;
    }

    @Override
    public void onStart() {
        host.nameView.setFormattedText(host.chatInfo.name);
        host.ShowTips(VellaniaUtils.zero, R.string.avatar_setting_switched_failed_tips);
    }

    @Override
    public void onText(String text) {
        host.chatInfo.name = text;
        if (host.nameView != null) {
            host.nameView.setFormattedText(text);
        }
        // The extra is put before setResult, so the returned intent carries the new name.
        host.resultIntent.putExtra("newname", text);
        host.setResult(Activity.RESULT_OK, host.resultIntent);
    }

    @Override
    public void onEnd() {
        host.nameView.setFormattedText(host.chatInfo.name);
        host.ShowTips(VellaniaUtils.zero, R.string.send_failed);
    }

    @Override
    public void onCancel() {
        host.nameView.setFormattedText(host.chatInfo.name);
        host.ShowTips(VellaniaUtils.zero, R.string.title_setting_switched_failed_tips);
    }


}
