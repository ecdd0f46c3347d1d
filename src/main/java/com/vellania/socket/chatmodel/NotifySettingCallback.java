/*
 * Callbacks for the notification switch on the chat settings screen. An enabled change writes the
 * flag by dialogId through the chat manager, sets a result extra, passes the flag to MessageCenter
 * under chatInfo.id and hides the loading dialog. Show, hide and dismiss post tip messages tagged
 * with the btnUnitNotificationDisturb id.
 */
package com.vellania.socket.chatmodel;

import android.os.Message;

import com.vellania.R;
import com.vellania.engine.MessageCenter;

class NotifySettingCallback implements ToggleCallback {
    final ChattingInfoSetting host;

    NotifySettingCallback(final ChattingInfoSetting host) {
        this.host = host;
    }

    @Override
    public void onShow() {
        Message msg1 = new Message();
        msg1.what = host.msgShowTipsAndSwitch;
        msg1.arg1 = R.string.disturb_setting_switched_success_tips;
        msg1.arg2 = R.id.btnUnitNotificationDisturb;
        host.SendMessage(msg1);
    }

    @Override
    public void onEnabledChange(boolean enabled) {
        host.chatInfo.notify = enabled;
        // This switch is keyed by dialogId, whereas the name and avatar switches are keyed by
        // sessionId.
        host.chatManager.updateNotifyByDialogId(host.chatInfo.dialogId,
                host.chatInfo.notify);
        host.returnBooleanExtra("notification_setting_changed",
                true);
        MessageCenter.getInstance(host).setNotification(
                host.chatInfo.id, host.chatInfo.notify);
        host.HideLoadingDialog();
    }

    @Override
    public void onHide() {
        Message msg1 = new Message();
        msg1.what = host.msgShowTipsAndSwitch;
        msg1.arg1 = R.string.send_failed;
        msg1.arg2 = R.id.btnUnitNotificationDisturb;
        host.SendMessage(msg1);
    }

    @Override
    public void onDismiss() {
        Message msg1 = new Message();
        msg1.what = host.msgShowTipsAndSwitch;
        msg1.arg1 = R.string.session_has_been_dismissed_tips;
        msg1.arg2 = R.id.btnUnitNotificationDisturb;
        host.SendMessage(msg1);
    }
}
