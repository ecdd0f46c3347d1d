package com.vellania.socket.chatmodel;

class ChatListUpdateListener implements PlayerCallback {

    final ChatMainView chatView;
    ChatListUpdateListener(ChatMainView view) {
        chatView = view;
    }
    @Override
    public void onStarted() {
        chatView.chatAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onStopped() {
        chatView.chatAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onPlaybackError() {
        chatView.chatAdapter.notifyDataSetInvalidated();
        chatView.ShowTips(-1, 2131493084);
    }

    @Override
    public void onIndexChanged(int index) {
        // Child indexes count only the attached rows, not adapter positions. Advance only when a
        // next visible row exists.
        if (index < (chatView.messageList.getChildCount() - 1)) {
            int target = index + 1;
            // Every child is cast to ChatItemView, so any other row type would throw here.
            ChatItemView item = (ChatItemView) chatView.messageList.getChildAt(target);
            if (item != null) {
                MessageRecord record = item.getData();
                // A failed next row is clicked automatically. Otherwise the player index is reset
                // to -1.
                if (record != null && record.status == ChatConstants.STATE_FAILED) {
                    item.handleClick();
                } else {
                    chatView.voicePlayer.setPlayingIndex(-1);
                }
            }
        }
        // Runs whether or not the player advanced.
        chatView.chatAdapter.notifyDataSetInvalidated();
    }
}
