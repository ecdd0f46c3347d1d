package com.vellania.socket.chatmodel;

class ChatToggleListener implements RecordTouchListener {

    final ChatMainView chatView;

    ChatToggleListener(ChatMainView view) {
        chatView = view;
    }

    @Override
    public void onRecordTouch(boolean inRecord) {
        // true starts the footer's recording look and false stops it.
        if (inRecord) {
            chatView.chatFooter.startRecordingState();
        } else {
            chatView.chatFooter.stopRecordingState();
        }
    }

}
