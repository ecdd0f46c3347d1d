package com.vellania.dynamic;

import android.os.Message;

/**
 * Posts load outcomes to DynamicMainView. Every outcome clears view.loading first, so the next
 * refresh or load-more can start.
 */
class ListLoadCallback implements DynamicLoadCallback {
    final DynamicMainView view;

    ListLoadCallback(final DynamicMainView view) {
        this.view = view;
    }

    @Override
    public void onLoaded(int count, boolean showTip) {
        view.loading = false;
        // count goes in arg1 and showTip, boxed, in obj.
        Message msg = view.getObtainMessage();
        msg.what = view.MSG_LOADED;
        msg.arg1 = count;
        msg.obj = showTip;
        view.SendMessage(msg);
    }

    @Override
    public void onEmpty() {
        view.loading = false;
        view.SendEmptyMessage(view.MSG_SERVER_ERROR);
    }

    @Override
    public void onFailed() {
        view.loading = false;
        view.SendEmptyMessage(view.MSG_FAILED);
    }

    @Override
    public void onOffline() {
        view.loading = false;
        view.SendEmptyMessage(view.MSG_EMPTY);
    }
}
