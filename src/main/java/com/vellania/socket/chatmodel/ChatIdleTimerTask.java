/*
 * Timer task that clears the parent view's shared touch timestamp after more than 4000 ms and then
 * posts an icon-refresh message.
 */
package com.vellania.socket.chatmodel;

import com.vellania.core.CommonClass;

import java.util.TimerTask;

class ChatIdleTimerTask extends TimerTask {

    final ChatMainView chatView;

    ChatIdleTimerTask(ChatMainView parent) {
        chatView = parent;
    }

    @Override
    public void run() {
        // Clear the touch timestamp after 4 seconds without activity
        long elapsed = CommonClass.getCurrentTime() - chatView.lastTime;
        // A zero lastTime means the stamp is already cleared, so the refresh is posted once per
        // idle stretch and not on every run.
        if (elapsed > 4000L && chatView.lastTime != 0L) {
            chatView.lastTime = 0L;
            chatView.SendEmptyMessage(chatView.MSG_REFRESH_ICON);
        }
    }

}
