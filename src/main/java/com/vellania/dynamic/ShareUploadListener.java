package com.vellania.dynamic;

import com.vellania.sharemodel.UploadListener;

/**
 * Only the upload start is reported, as MSG_LOADING. Finish and error have no effect.
 */
class ShareUploadListener implements UploadListener {
    final DynamicMainView view;

    ShareUploadListener(final DynamicMainView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        view.SendEmptyMessage(view.MSG_LOADING);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError() {
    }
}
