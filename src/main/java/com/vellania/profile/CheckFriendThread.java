/*
 * Runs one ContactSynchronizer sync against the buildUploadContactsUrl address on its own thread
 * once started, and reports to a Handler: 1 when sync returns true, and 0 when it returns false.
 */
package com.vellania.profile;

import android.content.Context;
import android.os.Handler;

import com.vellania.friendsmodel.ContactSynchronizer;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.HttpUtils;

class CheckFriendThread extends Thread {
    private final Context context;
    private final Handler handler;

    CheckFriendThread(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        try {
            boolean success = ContactSynchronizer.getInstance(context).sync(ApiRequestBuilder.buildUploadContactsUrl(context));
            handler.sendEmptyMessage(success ? 1 : 0);

        } catch (Exception e) {
            // Only exceptions reach this rule; a false result from sync is reported as 0 without
            // consulting the retry count.
            if (1 == HttpUtils.getRetryCount()) {
                handler.sendEmptyMessage(-1);
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    }
}
