/*
 * Timer task that clears the fragment's typing stamp and posts MSG_UPDATE_STATUS once more than
 * 4000 ms have passed since the stamp was set.
 */
package com.vellania.socket.chatmodel;

import com.vellania.core.CommonClass;

import java.util.TimerTask;

class IdleCheckTask extends TimerTask {

    final ChatMainFragment host;

    IdleCheckTask(final ChatMainFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The nonzero check allows one post per stamp, because the reset to 0 makes later runs
        // skip.
        if (CommonClass.getCurrentTime() - host.lastUpdateTime > 4000 && host.lastUpdateTime != 0) {
            host.lastUpdateTime = 0;
            host.sendEmptyMessage(host.MSG_UPDATE_STATUS);
        }
    }

}
