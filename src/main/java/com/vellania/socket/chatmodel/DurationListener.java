/*
 * On a send-failure report, updates the message's stored status by its id to the received state
 * code, passing -1 as the third argument.
 */
package com.vellania.socket.chatmodel;

class DurationListener implements MessageFailureListener {
    final ChatMainFragment host;

    DurationListener(final ChatMainFragment host) {
        this.host = host;
    }

    @Override
    public void onSendFailed(long msgId) {
        host.sessionStore.updateStatus(msgId, ChatConstants.STATE_RECEIVED, -1);
    }

}
