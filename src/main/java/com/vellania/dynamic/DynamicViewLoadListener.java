/*
 * Turns notification count callbacks into empty messages on DynamicMainView; every other callback
 * does nothing.
 */
package com.vellania.dynamic;

import com.vellania.event.NotifyListener;

class DynamicViewLoadListener implements NotifyListener {
    final DynamicMainView view;

    DynamicViewLoadListener(final DynamicMainView parent) {
        view = parent;
    }

    @Override
    public void onCountChanged(int count) {
        // A change to count sends MSG_SHARE_CHANGED, while a change to share count sends
        // MSG_ABOUTME_CHANGED.
        view.SendEmptyMessage(view.MSG_SHARE_CHANGED);
    }

    @Override
    public void onShareCountChanged(int share_count) {
        view.SendEmptyMessage(view.MSG_ABOUTME_CHANGED);
    }

    @Override
    public void onHotFriendAdded() {
    }

    @Override
    public void onFriendUpdated(String fdid) {
    }

    @Override
    public void onFriendAdded() {
    }

    @Override
    public void onNotifyCleared() {
    }

    @Override
    public void onDialogRefresh() {
    }
}
