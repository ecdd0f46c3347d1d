/*
 * Observer for the settings screen's dialog. Start and stop post msgExit. An appended dialog
 * replaces chatInfo and sessionId before msgInit is posted, so both are already set when that
 * message is sent.
 */
package com.vellania.socket.chatmodel;

class SessionCallbackHandler implements MessageObserver {
    final ChattingInfoSetting host;

    SessionCallbackHandler(final ChattingInfoSetting host) {
        this.host = host;
    }

    @Override
    public void onStart() {
        host.SendEmptyMessage(host.msgExit);
    }

    @Override
    public void onAppend(DialogInfo dialog) {
        host.chatInfo = dialog;
        host.sessionId = dialog.id;
        host.SendEmptyMessage(host.msgInit);
    }

    @Override
    public void onStop() {
        host.SendEmptyMessage(host.msgExit);
    }
}
