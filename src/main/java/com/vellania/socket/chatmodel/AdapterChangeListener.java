/*
 * Reacts to audio player events for the chat fragment by invalidating its message adapter each
 * time, and also shows a playback-failed tip on error. An index change first inspects the visible
 * row after the playing one: if its record has the failed state it handles a click on that row,
 * otherwise it resets the playing index to -1.
 */
package com.vellania.socket.chatmodel;

import com.vellania.R;

class AdapterChangeListener implements PlayerCallback {
    final ChatMainFragment host;

    AdapterChangeListener(final ChatMainFragment host) {
        this.host = host;
    }

    @Override
    public void onStopped() {

        host.messageAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onIndexChanged(int playingIndex) {
        // Uses the row after playingIndex, converted to a child index by subtracting the first
        // visible position, and keeps it within 0 and getChildCount().
        int childIndex = playingIndex + 1 - host.messageList.getFirstVisiblePosition();
        // Example: playingIndex 4 with first visible position 2 gives child 3; a row outside the
        // visible children is skipped and only the adapter is invalidated.
        if (childIndex >= 0 && childIndex < host.messageList.getChildCount()) {
            ChatItemView itemView = (ChatItemView) host.messageList.getChildAt(childIndex);
            if (itemView != null) {
                MessageRecord rec = itemView.getData();
                if (rec != null && rec.status == ChatConstants.STATE_FAILED) {
                    itemView.handleClick();
                } else {
                    host.audioPlayer.setPlayingIndex(-1);
                }
            }
        }
        host.messageAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onStarted() {

        host.messageAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onPlaybackError() {

        host.messageAdapter.notifyDataSetInvalidated();
        host.showTips(-1, R.string.voice_play_failed);
    }

}
