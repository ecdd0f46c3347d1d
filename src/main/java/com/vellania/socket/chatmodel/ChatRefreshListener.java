/*
 * Funnels reload, status-change and delete events into one refresh-list message posted to the
 * parent view, so all three take the same refresh path.
 */
package com.vellania.socket.chatmodel;

class ChatRefreshListener implements ChatListListener {

    final ChatMainView chatView;

    ChatRefreshListener(ChatMainView view) {
        chatView = view;
    }

    @Override
    public void onListReloaded() {
        chatView.SendEmptyMessage(chatView.MSG_REFRESH_LIST);
    }

    @Override
    public void onStatusChanged() {
        chatView.SendEmptyMessage(chatView.MSG_REFRESH_LIST);
    }

    @Override
    public void onMessageDeleted() {
        chatView.SendEmptyMessage(chatView.MSG_REFRESH_LIST);
    }
}
