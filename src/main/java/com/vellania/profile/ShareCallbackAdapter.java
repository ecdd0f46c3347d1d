package com.vellania.profile;

import com.vellania.sharemodel.UploadListener;

/**
 * Only onStart does anything: it posts MSG_NOOP to VellaniaUserMainInfo. onFinish and onError are
 * ignored.
 */
class ShareCallbackAdapter implements UploadListener {
    final VellaniaUserMainInfo info;

    ShareCallbackAdapter(VellaniaUserMainInfo info) {
        this.info = info;
    }

    @Override
    public void onStart() {
        info.SendEmptyMessage(info.MSG_NOOP);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError() {
    }
}
