/*
 * Handles the three-button clear-chat dialog for the chat settings screen. The first button clears
 * the session in chat list storage, resets its extra title in MessageCenter to null and closes the
 * dialog. The last button and dismissal only cancel the dialog.
 */
package com.vellania.socket.chatmodel;

import android.app.Dialog;

import com.vellania.engine.MessageCenter;
import com.vellania.ui.ThreeButtonListener;

class ClearChatDialogListener implements ThreeButtonListener {
    final ChattingInfoSetting host;

    ClearChatDialogListener(final ChattingInfoSetting host) {
        this.host = host;
    }

    @Override
    public void onLastButtonClick(Dialog dialog) {
        dialog.cancel();
    }


    @Override
    public void onFirstButtonClick(Dialog dialog) {
        ChatListStorage.getInstance(host)
                .clearSession(host.sessionId);
        MessageCenter.getInstance(host)
                .setAnotherTitle(String.valueOf(host.sessionId),
                        null);
        dialog.cancel();
    }

    @Override
    public void onDismiss(Dialog dialog) {
        dialog.cancel();
    }
}
