/*
 * Handles the three-button delete-chat dialog. The first button shows a connecting loading dialog
 * and requests dialog info for the chat's dialogId, and DeleteCallback finishes the deletion. The
 * other button and dismissal only cancel the dialog.
 */
package com.vellania.socket.chatmodel;

import android.app.Dialog;

import com.vellania.R;
import com.vellania.ui.ThreeButtonListener;

class DeleteChatDialogListener implements ThreeButtonListener {
    final ChattingInfoSetting host;

    DeleteChatDialogListener(final ChattingInfoSetting host) {
        this.host = host;
    }

    @Override
    public void onLastButtonClick(Dialog dialog) {

        dialog.cancel();
    }

    @Override
    public void onFirstButtonClick(Dialog dialog) {
        host.ShowLoadingDialog(host.getString(R.string.hint_connecting), true);
        DialogRepository.getInstance().requestDialogInfo(host,
                host.chatInfo.dialogId, new DeleteCallback(this));
        dialog.cancel();
    }

    @Override
    public void onDismiss(Dialog dialog) {
        dialog.cancel();
    }
}
