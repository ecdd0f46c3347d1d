/*
 * Closes the network-lost dialog and returns to the message center, whether the user presses
 * either button or dismisses the dialog.
 */
package com.vellania.socket.chatmodel;

import android.app.Dialog;

import com.vellania.ui.ThreeButtonListener;

class NetworkLostDialogListener implements ThreeButtonListener {
    final ChatMainFragment chat;

    NetworkLostDialogListener(ChatMainFragment fragment) {
        this.chat = fragment;
    }

    @Override
    public void onLastButtonClick(Dialog dialog) {
        dialog.cancel();
        this.chat.isLoadMoreEnabled();
    }

    @Override
    public void onFirstButtonClick(Dialog dialog) {
        dialog.cancel();
        this.chat.isLoadMoreEnabled();
    }

    @Override
    public void onDismiss(Dialog dialog) {
        dialog.cancel();
        this.chat.isLoadMoreEnabled();
    }
}
