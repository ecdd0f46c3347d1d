/*
 * Forwards load results to DynamicListLayout's handler as message codes: 0 for loaded, 1 for
 * failed, 2 for empty, 3 for offline.
 */
package com.vellania.dynamic;

import android.os.Message;

class PresenterLoadCallback implements DynamicLoadCallback {

    PresenterLoadCallback(final DynamicListLayout parent) {
        presenter = parent;
    }

    @Override
    public void onFailed() {
        // Each outcome clears loading before sending its message; when the handler is null, only
        // the message is skipped.
        presenter.loading = false;
        if (presenter.handler != null) {
            presenter.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onLoaded(final int count, final boolean hasMore) {
        Message msg = new Message();
        presenter.loading = false;
        msg.what = 0;
        msg.arg1 = count;
        // arg1 carries the item count and obj carries the autoboxed hasMore flag.
        msg.obj = hasMore;
        if (presenter.handler != null) {
            presenter.handler.sendMessage(msg);
        }
    }

    @Override
    public void onOffline() {
        presenter.loading = false;
        if (presenter.handler != null) {
            presenter.handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onEmpty() {
        presenter.loading = false;
        if (presenter.handler != null) {
            presenter.handler.sendEmptyMessage(2);
        }
    }

    final DynamicListLayout presenter;
}
