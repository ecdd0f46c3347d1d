/*
 * Passed to requestDialogList by uploadFile. Each appended dialog entry reloads the session and
 * its title; start and stop do nothing.
 */
package com.vellania.socket.chatmodel;

class SessionRefreshListener implements MessageObserver {
    final ChatMainFragment chat;

    SessionRefreshListener(ChatMainFragment fragment) {
        this.chat = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onAppend(DialogInfo session) {
        this.chat.refreshSession();
    }

    @Override
    public void onStop() {
    }
}
