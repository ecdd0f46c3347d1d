/*
 * Makes the feed fragment's handler receive msgDataAdded when an upload starts; finishing and
 * errors do nothing.
 */
package com.vellania.dynamic;

import com.vellania.sharemodel.UploadListener;

class ShareModelCallback implements UploadListener{
    final DynamicMainViewFragment host;
    ShareModelCallback(DynamicMainViewFragment host){
        this.host=host;
    }
    @Override
    public void onStart() {
        // Posts the message instead of updating views on the uploader's thread.
        host.sendEmptyMessage(host.msgDataAdded);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError() {
    }
}
