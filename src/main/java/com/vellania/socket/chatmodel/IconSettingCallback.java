/*
 * Callbacks for the avatar display switch on the chat settings screen. Show, hide and dismiss each
 * post a msgShowTipsAndSwitch message whose arg1 is a tip string and whose arg2 is the switch's
 * view id. Hide and dismiss also show the tip at once and close the loading dialog. An enabled
 * change stores the new flag through the chat manager and reports it back as a result extra.
 */
package com.vellania.socket.chatmodel;

import android.os.Message;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;

class IconSettingCallback implements VisibilityCallback {
    final ChattingInfoSetting host;

    IconSettingCallback(final ChattingInfoSetting host) {
        this.host = host;
    }

    @Override
    public void onShow() {
        Message msg1 = new Message();
        msg1.what = host.msgShowTipsAndSwitch;
        msg1.arg1 = R.string.avatar_setting_switched_failed_tips;
        // arg2 carries the btnUnitImage id alongside the tip string id in arg1.
        msg1.arg2 = R.id.btnUnitImage;
        host.SendMessage(msg1);
    }


    @Override
    public void onEnabledChange(boolean enabled) {
        // The local flag is updated first; updateShowFromIcon reads it back from chatInfo.
        host.chatInfo.showFromIcon = enabled;
        host.chatManager.updateShowFromIcon(host.sessionId, host.chatInfo.showFromIcon);
        host.returnBooleanExtra("icon_show_setting_changed", true);
    }

    @Override
    public void onHide() {
        host.ShowTips(VellaniaUtils.zero, R.string.send_failed);
        host.HideLoadingDialog();
        Message msg2 = new Message();
        msg2.what = host.msgShowTipsAndSwitch;
        msg2.arg1 = R.string.send_failed;
        msg2.arg2 = R.id.btnUnitImage;
        host.SendMessage(msg2);
    }

    @Override
    public void onDismiss() {
        host.ShowTips(VellaniaUtils.zero, R.string.session_has_been_dismissed_tips);
        host.HideLoadingDialog();
        Message msg3 = new Message();
        msg3.what = host.msgShowTipsAndSwitch;
        msg3.arg1 = R.string.session_has_been_dismissed_tips;
        msg3.arg2 = R.id.btnUnitImage;
        host.SendMessage(msg3);
    }
}
