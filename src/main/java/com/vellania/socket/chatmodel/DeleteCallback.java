/*
 * Receives the outcome of the dialog-info request that DeleteChatDialogListener starts, and
 * reaches the settings screen through host.host. On open it deletes the chat locally and exits; on
 * close or retry it posts a tip-and-switch message with a session-missing or send-failed string.
 */
package com.vellania.socket.chatmodel;

import android.os.Message;

import com.vellania.R;
import com.vellania.engine.MessageCenter;

class DeleteCallback implements ConnectionCallback {
    final DeleteChatDialogListener host;

    DeleteCallback(final DeleteChatDialogListener host) {
        this.host = host;
    }

    @Override
    public void onOpen() {
        // The delete flag is set and the loading dialog hidden first, then the session is removed
        // from the chat manager, list storage and MessageCenter, and Exit runs last.
        host.host.returnBooleanExtra("delete", true);
        host.host.HideLoadingDialog();
        host.host.chatManager
                .deleteSession(host.host.sessionId);
        ChatListStorage.getInstance(host.host)
                .clearSession(host.host.sessionId);
        MessageCenter.getInstance(host.host)
                .deleteMessage(
                        String.valueOf(host.host.sessionId));
        host.host.Exit();

    }

    @Override
    public void onClose() {
        Message m = new Message();
        m.what = host.host.msgShowTipsAndSwitch;
        m.arg1 = R.string.session_not_exist_tips;
        host.host.SendMessage(m);
    }

    @Override
    public void onRetry() {
        Message m = new Message();
        m.what = host.host.msgShowTipsAndSwitch;
        m.arg1 = R.string.send_failed;
        host.host.SendMessage(m);
    }
}
