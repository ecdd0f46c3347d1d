package com.vellania.socket.chatmodel;

class ChatToggleListener implements RecordTouchListener {

    final ChatMainView chatView;

    ChatToggleListener(ChatMainView view) {
        chatView = view;
    }

    @Override
    public void onRecordTouch(boolean inRecord) {
        // true (released outside the button) cancels the recording and false finishes it.
        if (inRecord) {
            chatView.chatFooter.cancelRecord();
        } else {
            chatView.chatFooter.startRecord();
        }
    }

}
