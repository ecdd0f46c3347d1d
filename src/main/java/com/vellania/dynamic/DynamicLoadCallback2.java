/*
 * Turns a message-center change notification into an idle message on the feed fragment's handler
 * and ignores per-account notifications.
 */
package com.vellania.dynamic;

import com.vellania.engine.MessageCenterListener;

class DynamicLoadCallback2 implements MessageCenterListener {
    final DynamicMainViewFragment host;
    DynamicLoadCallback2(DynamicMainViewFragment host){
        this.host=host;
    }
    @Override
    public void onChanged() {
        // Posts msgIdle to the fragment's handler instead of touching the UI directly.
        host.sendEmptyMessage(host.msgIdle);
    }

    @Override
    public void onChangedFor(String account) {
        //Ignore
    }
}
