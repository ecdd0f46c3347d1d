/*
 * Responds to a failed send by having the parent view's message DAO write a new status for that
 * message id.
 */
package com.vellania.socket.chatmodel;

class ChatIdListener implements MessageFailureListener {

    final ChatMainView chatView;

    ChatIdListener(ChatMainView parent) {
        chatView = parent;
    }

    @Override
    public void onSendFailed(long msgId) {
        chatView.chatMessageDao.updateStatus(msgId, ChatConstants.STATE_RECEIVED, -1L);
    }

}
