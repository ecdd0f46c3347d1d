package com.vellania.socket.chatmodel;

/**
 * Mirrors the record-touch state on the footer: active while recording, inactive otherwise.
 */
class InputStateListener implements RecordTouchListener {
    final ChatMainFragment host;

    InputStateListener(final ChatMainFragment host) {
        this.host = host;
    }

    @Override
    public void onRecordTouch(boolean isRecording) {
        if (isRecording) {
            host.footer.showActive();
        } else {
            host.footer.showInactive();
        }
    }
}
