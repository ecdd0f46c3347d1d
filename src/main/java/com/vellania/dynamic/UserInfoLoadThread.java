/*
 * Fetches the profile data on a background thread and reports the outcome to DynamicUserInfo as a
 * message.
 */
package com.vellania.dynamic;

class UserInfoLoadThread extends Thread {
    final DynamicUserInfo owner;

    UserInfoLoadThread(final DynamicUserInfo owner) {
        this.owner=owner;
    }

    @Override
    public void run() {
        super.run();
        try {
            // The fetch blocks this thread. The result goes into owner.responseData before
            // MSG_PARSE is sent, so the handler can read it.
            owner.responseData = com.vellania.util.HttpUtils.getData(owner.userInfoUrl);
            owner.SendEmptyMessage(owner.MSG_PARSE);
        } catch (Exception e) {
            // A failure sends MSG_FAILED when HttpUtils reports a retry count of 1, and
            // MSG_PARSE_FAILED otherwise.
            if (1 == com.vellania.util.HttpUtils.getRetryCount()) {
                owner.SendEmptyMessage(owner.MSG_FAILED);
            } else {
                owner.SendEmptyMessage(owner.MSG_PARSE_FAILED);
            }
        }
    }
}
