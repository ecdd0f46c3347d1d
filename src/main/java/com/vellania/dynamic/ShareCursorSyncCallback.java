package com.vellania.dynamic;

import android.database.Cursor;
import android.os.Message;

import org.json.JSONArray;

/**
 * After the counts of the listed shares were stored, the rows of the view's feed are queried again
 * and handed over as MSG_CURSOR_REFRESH, so the list shows the new counts.
 */
class ShareCursorSyncCallback implements DynamicArrayCallback {
    final DynamicMainView view;

    ShareCursorSyncCallback(final DynamicMainView view) {
        this.view = view;
    }

    @Override
    public void onLoaded(JSONArray array) {
        Cursor c = null;
        if (view.type.equals("friends_share")) {
            c = view.dataManager.queryShares();
        } else if (view.type.equals("aboutme")) {
            c = view.dataManager.queryAboutMe();
        }

        if (c != null) {
            Message msg = view.getObtainMessage();
            msg.what = view.MSG_CURSOR_REFRESH;
            msg.obj = c;
            view.SendMessage(msg);
        }
    }

    @Override
    public void onFailed() {
    }
}
