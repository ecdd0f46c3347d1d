/*
 * Handles the result of joining a session from the settings screen, with the same refresh-or-adopt
 * branching as session creation but without ticking PushManager.
 */
package com.vellania.socket.chatmodel;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;

class SessionJoinCallback implements MessageSender {
    final ChattingInfoSetting host;

    SessionJoinCallback(final ChattingInfoSetting host) {
        this.host = host;
    }

    @Override
    public void onStart() {
        host.HideLoadingDialog();
        host.ShowTips(VellaniaUtils.zero, R.string.session_join_failed);
    }

    @Override
    public void onAppend(DialogInfo dialog) {
        if (host.isMultiSession) {
            host.SendEmptyMessage(host.msgRefresh);
        } else {
            host.sessionId = dialog.id;
            host.isMultiSession = true;
            host.SendEmptyMessage(host.msgReload);
            host.returnLongExtra("newsessionid",
                    host.sessionId);
        }
        // The loading dialog is hidden only after the branch, whereas onStart and onStop hide it
        // and then show their failure tips.
        host.HideLoadingDialog();
    }

    @Override
    public void onStop() {
        host.HideLoadingDialog();
        host.ShowTips(VellaniaUtils.zero, R.string.send_failed);
    }
}
