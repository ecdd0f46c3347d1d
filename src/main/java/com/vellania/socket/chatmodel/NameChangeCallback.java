/*
 * Callbacks for the name display switch on the chat settings screen. Show, hide and dismiss post
 * msgShowTipsAndSwitch messages tagged with the btnUnitName id, and hide also shows its tip at
 * once and closes the loading dialog. An enabled change saves the flag through the chat manager
 * and sets the name_setting_changed result extra.
 */
package com.vellania.socket.chatmodel;

import android.os.Message;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;

class NameChangeCallback implements StateCallback {
    final ChattingInfoSetting host;

    NameChangeCallback(final ChattingInfoSetting host) {
        this.host = host;
    }

    @Override
    public void onShow() {
        Message msg = new Message();
        msg.what = host.msgShowTipsAndSwitch;
        // arg1 uses the same tip string as IconSettingCallback.onShow; only arg2 differs.
        msg.arg1 = R.string.avatar_setting_switched_failed_tips;
        msg.arg2 = R.id.btnUnitName;
        host.SendMessage(msg);
    }

    @Override
    public void onEnabledChange(boolean checked) {
        // The local flag is updated before updateShowName writes it by sessionId.
        host.chatInfo.showName = checked;
        host.chatManager.updateShowName(host.sessionId,
                host.chatInfo.showName);
        host.returnBooleanExtra("name_setting_changed",
                true);
    }

    @Override
    public void onHide() {
        host.ShowTips(VellaniaUtils.zero,
                R.string.session_has_been_dismissed_tips);
        host.HideLoadingDialog();
        Message msg = new Message();
        msg.what = host.msgShowTipsAndSwitch;
        msg.arg1 = R.string.session_has_been_dismissed_tips;
        msg.arg2 = R.id.btnUnitName;

        host.SendMessage(msg);
    }

    @Override
    public void onDismiss() {
        Message msg = new Message();
        msg.what = host.msgShowTipsAndSwitch;
        // Unlike onHide, no immediate tip is shown and the loading dialog is left as it is.
        msg.arg1 = R.string.send_failed;
        msg.arg2 = R.id.btnUnitName;
        host.SendMessage(msg);
    }
}
