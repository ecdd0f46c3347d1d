/*
 * Keeps the message list in step with voice playback. Every playback event invalidates the adapter
 * so the rows redraw, and an error also shows a tip. An index change looks at the row after the
 * one that played and acts on its record.
 */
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
        // index is an adapter position; subtracting the first visible position gives the next
        // row's child index. Advance only when that row is attached.
        int target = index + 1 - chatView.messageList.getFirstVisiblePosition();
        if (target >= 0 && target < chatView.messageList.getChildCount()) {
            ChatItemView item = (ChatItemView) chatView.messageList.getChildAt(target);
            if (item != null) {
                MessageRecord record = item.getData();
                // If the next row's record is in STATE_FAILED it is clicked; otherwise the playing
                // index is reset to -1. A row that is not attached changes nothing.
                if (record != null && record.status == ChatConstants.STATE_FAILED) {
                    item.handleClick();
                } else {
                    chatView.voicePlayer.setPlayingIndex(-1);
                }
            }
        }
        chatView.chatAdapter.notifyDataSetInvalidated();
    }
}
