/*
 * Turns chat footer input events into actions on the chat fragment. Sent text and finished voice
 * recordings are first stored in the session store as sending messages. Then the session is
 * refreshed, the message goes to the fragment for sending, the list is flagged to scroll to the
 * bottom, and a share record is written. Typing notices are throttled through the fragment's
 * lastUpdateTime, which IdleCheckTask resets to 0 after idle time. The other callbacks drive the
 * floating voice view's pressed, recording, idle and cancelled states.
 */
package com.vellania.socket.chatmodel;

import android.view.MotionEvent;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.funchat.FunchatSdk;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import java.io.File;

class ChatInputListener2 implements ChatFooterListener {
    final ChatMainFragment host;

    ChatInputListener2(final ChatMainFragment host) {
        this.host = host;
    }

    @Override
    public void onVoiceStart() {
        host.hideFloatingView();
        host.openImagePicker(false);
    }

    @Override
    public void onVoiceLevel(int vol) {
        if (host.sessionManager != null) host.sessionManager.updateEditType(host.sessionId, vol);
    }

    @Override
    public void onVoiceTouch(MotionEvent event) {
        if (event != null && host.floatingView != null) host.floatingView.handleTouch(event);
    }

    @Override
    public void onTextSend(String text) {
        // Null or empty text is ignored, so nothing is stored, sent or shared.
        if (text != null && text.length() > 0) {
            // The timer flag goes into the new record as 1 or 0, as isTimerNeeded decides for this
            // session at the current time.
            boolean timer = host.sessionStore.isTimerNeeded(host.sessionId, -1,
                    CommonClass.getCurrentTime());
            long msgId = host.sessionStore.insertMessage(host.sessionId, AppConfig.account.fdid,
                    ChatConstants.TYPE_TEXT, ChatConstants.STATE_SENDING, timer ? 1 : 0, CommonClass.getCurrentTime(),
                    text, null, null, null, null, null, "selfavatar", null);
            host.sessionStore.refreshSession(host.sessionId);
            // The id returned by insertMessage is sent with the text, which ties the outgoing
            // message to its stored record.
            host.sendMessage(host.currentSession, msgId, text,
                    FunchatSdk.appKey);
            LogUtil.logVerbose(host.TAG, "Send Message:" + text + ", MsgId:" + msgId);
            host.scrollToBottom = true;
            host.shareSender.insertMessage(host.sessionId, text, 0, CommonClass
                            .getCurrentTime(), null, null,
                    host.sourceInfo);
        }
    }

    @Override
    public void onVoiceFinish(String path, int len) {
        if (path != null) {
            File voiceFile = VellaniaUtils
                    .getFile(path);
            // If the recording file is missing, nothing is stored and the record-failed tip is
            // shown instead.
            if (voiceFile.exists()) {
                boolean timer = host.sessionStore.isTimerNeeded(host.sessionId, -1,
                        CommonClass.getCurrentTime());
                long msgId = host.sessionStore.insertMessage(host.sessionId, AppConfig.account.fdid,
                        ChatConstants.TYPE_VIDEO, ChatConstants.STATE_SENDING, timer ? 1 : 0, CommonClass.getCurrentTime(),
                        path, String.valueOf(len), null, null, null, null,
                        "selfavatar", null);
                host.sessionStore.refreshSession(host.sessionId);
                // The message carries the file's byte length and name, the constant 3 and the
                // recorded length, and it is sent directly rather than through sendMessage.
                ChattingMessage msg = host
                        .buildMessage(host.sessionId, msgId, path,
                                voiceFile.length(), voiceFile.getName(), 3, len, FunchatSdk.appKey);
                host.sendMessageDirect(msg);
                LogUtil.logVerbose(host.TAG, "Send Voice:" + path);
                // The share record gets the voice hint string rather than the file path.
                String txt = host.getString(R.string.chat_voice_hint);
                host.scrollToBottom = true;
                host.shareSender.insertMessage(host.sessionId, txt, 0, CommonClass
                                .getCurrentTime(), null, null,
                        host.sourceInfo);
            } else {
                host.showTips(VellaniaUtils.zero, R.string.record_failed);
            }
        }
        // The floating view is hidden in every case, including a null path.
        host.hideFloatingView();
    }

    @Override
    public void onTouchAreaChange(boolean touched) {
        // send the typing state at most once every 3 seconds
        if (host.lastUpdateTime == 0) {
            // Example: calls at t=0 and t=3500 both send; the 3500 call stamps anew, so the next
            // send waits another 3 seconds.
            host.lastUpdateTime = CommonClass.getCurrentTime();
            host.sendSession(host.currentSession, 1);
        } else {
            long diff = CommonClass.getCurrentTime()
                    - host.lastUpdateTime;
            // The gap must exceed 3000 ms, so a call exactly 3000 ms after the stamp sends
            // nothing.
            if (diff > 3000) {
                host.lastUpdateTime = CommonClass.getCurrentTime();
                host.sendSession(host.currentSession, 1);
            }
        }
    }

    @Override
    public void onEmoticonToggle() {
        host.footer.toggleEmoticons();
    }

    @Override
    public void onCountdown(int countdown) {
        if (host.floatingView != null) host.floatingView.setState(host.context,
                BaseVoiceLayout.STATE_RECORDING, countdown);
    }

    @Override
    public void onDraftChange(String text) {

    }

    @Override
    public void onHoverChange(boolean hover) {
        if (host.floatingView != null)
            host.floatingView.setPressedState(hover);
    }

    @Override
    public void onVoiceCancel() {
        host.showFloatingView();
        if (host.floatingView != null) {
            host.floatingView.setState(host.context, BaseVoiceLayout.STATE_IDLE, 0);
        }
    }

    @Override
    public void onVoiceTimeout() {
        if (host.floatingView != null) {
            // A countdown of -1 is passed on timeout and abort, whereas cancel passes 0.
            host.floatingView.setState(host.context, BaseVoiceLayout.STATE_IDLE, -1);
        }
    }

    @Override
    public void onVoiceAbort() {
        if (host.floatingView != null) {
            host.floatingView.setState(host.context, BaseVoiceLayout.STATE_CANCELLED,
                    -1);
        }
        // Recording is disabled and the floating view is hidden by a handler message one second
        // later, so the cancelled state stays visible in between.
        host.footer.setRecordEnabled(false);
        host.sendDelayedMessage(host.MSG_HIDE_FLOATING, 1000);
    }
}
