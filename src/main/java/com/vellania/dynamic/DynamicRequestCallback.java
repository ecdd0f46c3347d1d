/*
 * Turns feed load results into handler messages for the fragment, clearing its requesting flag
 * first in every case so the fragment can send another request.
 */
package com.vellania.dynamic;

import android.os.Message;

class DynamicRequestCallback implements DynamicLoadCallback {
    final DynamicMainViewFragment host;
    DynamicRequestCallback(DynamicMainViewFragment host){
        this.host=host;
    }
    @Override
    public void onFailed() {
        host.requesting = false;
        host.sendEmptyMessage(host.msgLoadFailed);
    }

    @Override
    public void onLoaded(int count, boolean loadMore) {
        host.requesting = false;
        // Success carries the item count in arg1 and the loadMore flag, boxed as a Boolean, in
        // obj.
        Message loadedMsg = new Message();
        loadedMsg.what = host.msgLoadSuccess;
        loadedMsg.arg1 = count;
        loadedMsg.obj = loadMore;
        host.sendMessageToHandler(loadedMsg);
    }

    @Override
    public void onOffline() {
        host.requesting = false;
        host.sendEmptyMessage(host.msgNetworkError);
    }

    @Override
    public void onEmpty() {
        host.requesting = false;
        host.sendEmptyMessage(host.msgServerError);
    }
}
