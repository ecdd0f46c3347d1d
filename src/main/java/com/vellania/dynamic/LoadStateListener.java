/*
 * Reports any message center change to DynamicMainView as MSG_NETWORK_ERROR and ignores changes
 * for a single user.
 */
package com.vellania.dynamic;

import com.vellania.engine.MessageCenterListener;

class LoadStateListener implements MessageCenterListener {
    final DynamicMainView view;

    LoadStateListener(final DynamicMainView view) {
        this.view = view;
    }

    @Override
    public void onChanged() {
        view.SendEmptyMessage(view.MSG_NETWORK_ERROR);
    }

    @Override
    public void onChangedFor(String fdid) {
    }
}
