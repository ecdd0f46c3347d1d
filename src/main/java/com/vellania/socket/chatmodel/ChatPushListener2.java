/*
 * Relays push-connection events to the chat fragment as handler messages. Disconnect and reconnect
 * open the two network dialogs. Acks, and dialog ids equal to the current session's, refresh the
 * session. Typing states reach the fragment only for one-to-one sessions whose friend id matches.
 * An ack timeout for the current session id reloads its display flags.
 */
package com.vellania.socket.chatmodel;

import android.os.Message;

import com.vellania.socket.pushmodel.PushChannel;

class ChatPushListener2 implements PushChannel {
    final ChatMainFragment chat;

    ChatPushListener2(ChatMainFragment fragment) {
        this.chat = fragment;
    }

    @Override
    public void disconnect() {
        this.chat.sendEmptyMessage(this.chat.MSG_SHOW_DIALOG_1);
    }

    @Override
    public void onAck(long id) {
        this.chat.sendEmptyMessage(this.chat.MSG_REFRESH_SESSION);
    }

    @Override
    public void sendMessage(String dialogId) {
        if ((this.chat.currentSession.dialogId != null) && (this.chat.currentSession.dialogId.equals(dialogId)))
            this.chat.sendEmptyMessage(this.chat.MSG_REFRESH_SESSION);
    }

    @Override
    public void connect(String fdid, int state) {
        // Group sessions and null friend ids are ignored. A null currentSession throws inside the
        // try, and the exception is only logged.
        if ((!this.chat.isMultiSession) && (fdid != null))
            try {
                if (fdid.equals(this.chat.currentSession.fdid)) {
                    Message message = this.chat.obtainMessage();
                    message.what = this.chat.MSG_TYPING_STATE;
                    message.arg1 = state;
                    this.chat.sendMessageToHandler(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void reconnect() {
        this.chat.sendEmptyMessage(this.chat.MSG_SHOW_DIALOG_2);
    }

    @Override
    public void onAckTimeout(long sessionId) {
        if (sessionId == this.chat.currentSession.id)
            this.chat.sendEmptyMessage(this.chat.MSG_REFRESH_ROSTER);
    }
}
