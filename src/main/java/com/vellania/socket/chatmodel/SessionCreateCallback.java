/*
 * Handles the result of creating a session from the settings screen. On success it hides the
 * loading dialog and ticks PushManager with the new dialog id. A screen already in multi-session
 * mode just refreshes; otherwise it adopts the new id, switches to multi-session mode, reloads and
 * returns the id as the newsessionid extra. The three failure paths each hide the dialog and show
 * their own tip.
 */
package com.vellania.socket.chatmodel;

import com.vellania.R;
import com.vellania.socket.pushmodel.PushManager;
import com.vellania.util.VellaniaUtils;

class SessionCreateCallback implements MessageCallback {
    final ChattingInfoSetting host;

    SessionCreateCallback(final ChattingInfoSetting host) {
        this.host = host;
    }

    @Override
    public void onRefresh() {
        host.HideLoadingDialog();
        host.ShowTips(VellaniaUtils.zero, R.string.session_create_failed);
    }

    @Override
    public void onAppend(DialogInfo dialog) {
        host.HideLoadingDialog();
        PushManager.getInstance().notifyTick(dialog.id);
        if (host.isMultiSession) {
            host.SendEmptyMessage(host.msgRefresh);
        } else {
            host.sessionId = dialog.id;
            host.isMultiSession = true;
            host.SendEmptyMessage(host.msgReload);
            host.returnLongExtra("newsessionid",
                    host.sessionId);
        }
    }

    @Override
    public void onClear() {
        host.ShowTips(VellaniaUtils.zero, R.string.send_failed);
        host.HideLoadingDialog();
    }

    @Override
    public void onError() {
        host.ShowTips(VellaniaUtils.zero,
                R.string.friend_relationship_error_tips);
        host.HideLoadingDialog();
    }
}
