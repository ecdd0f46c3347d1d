/*
 * Forwards chat list events to the fragment. Message deletion, list reload and status change each
 * post MSG_LIST_CHANGED as an empty message, rather than touching the list directly.
 */
package com.vellania.socket.chatmodel;

class RefreshListener implements ChatListListener {
    final ChatMainFragment host;

    RefreshListener(final ChatMainFragment host) {
        this.host = host;
    }

    @Override
    public void onMessageDeleted() {
        host.sendEmptyMessage(host.MSG_LIST_CHANGED);
    }

    @Override
    public void onListReloaded() {

        host.sendEmptyMessage(host.MSG_LIST_CHANGED);
    }

    @Override
    public void onStatusChanged() {
        host.sendEmptyMessage(host.MSG_LIST_CHANGED);
    }

}
