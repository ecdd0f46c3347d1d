package com.vellania.socket.chatmodel;

/**
 * Ends the footer recording on release: cancelled outside the button, finished otherwise.
 */
class InputStateListener implements RecordTouchListener {
    final ChatMainFragment host;

    InputStateListener(final ChatMainFragment host) {
        this.host = host;
    }

    @Override
    public void onRecordTouch(boolean isRecording) {
        if (isRecording) {
            host.footer.cancelRecord();
        } else {
            host.footer.startRecord();
        }
    }
}
