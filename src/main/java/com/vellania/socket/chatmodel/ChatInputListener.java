/*
 * Turns chat footer events into actions on the parent ChatMainView. Voice callbacks drive the
 * popup view's state. A sent text or a finished recording is stored as a sending message through
 * the message DAO; the session is then refreshed, the message goes out, and a push record is
 * inserted. All state lives in the parent view. onTouchAreaChange shares lastTime with
 * ChatIdleTimerTask, which clears it after idle time so the next touch refreshes at once.
 */
package com.vellania.socket.chatmodel;

import android.view.MotionEvent;

import com.vellania.core.CommonClass;
import com.vellania.funchat.FunchatSdk;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import java.io.File;

class ChatInputListener implements ChatFooterListener {

    final ChatMainView chatView;

    ChatInputListener(ChatMainView parent) {
        chatView = parent;
    }

    @Override
    public void onVoiceStart() {
        chatView.hidePopup();
        chatView.openImagePicker(false);
    }

    @Override
    public void onDraftChange(String draft) {
    }

    @Override
    public void onVoiceLevel(int level) {
        // With no sessionDao the level is dropped; otherwise it is stored as the session's edit
        // type.
        if (chatView.sessionDao != null) {
            chatView.sessionDao.updateEditType(chatView.sessionId, level);
        }
    }

    @Override
    public void onHoverChange(boolean cancelled) {
        if (chatView.popupView != null) {
            chatView.popupView.setPressedState(cancelled);
        }
    }

    @Override
    public void onVoiceTouch(MotionEvent event) {
        // Touches are forwarded only when both the event and the popup exist.
        if (event != null && chatView.popupView != null) {
            chatView.popupView.handleTouch(event);
        }
    }

    @Override
    public void onCountdown(int second) {
        if (chatView.popupView != null) {
            // The popup shows the recording state with the count passed in by the footer.
            chatView.popupView.setState(chatView, BaseVoiceLayout.STATE_RECORDING, second);
        }
    }

    @Override
    public void onVoiceTimeout() {
        if (chatView.popupView != null) {
            chatView.popupView.setState(chatView, BaseVoiceLayout.STATE_IDLE, -1);
        }
    }

    @Override
    public void onVoiceCancel() {
        chatView.showPopup();
        if (chatView.popupView != null) {
            chatView.popupView.setState(chatView, BaseVoiceLayout.STATE_IDLE, 0);
        }
    }

    @Override
    public void onTextSend(String msg) {
        // Null or empty text is ignored, so nothing is stored or sent.
        if (msg != null && msg.length() > 0) {
            // The DAO decides from the session and the current time whether this message needs a
            // time label; the answer is stored as 1 or 0 in the insert.
            boolean shall_show_time = chatView.chatMessageDao
                    .isTimerNeeded(chatView.sessionId, -1L, CommonClass.getCurrentTime());
            // The returned row id ties the stored message to the outgoing send below.
            long msgId = chatView.chatMessageDao.insertMessage(chatView.sessionId,
                    AppConfig.account.fdid, ChatConstants.TYPE_TEXT,
                    ChatConstants.STATE_SENDING, shall_show_time ? 1 : 0,
                    CommonClass.getCurrentTime(), msg, null, null, null,
                    null, null, "selfavatar", null);
            chatView.chatMessageDao.refreshSession(chatView.sessionId);
            chatView.sendMessageToSession(chatView.currentSession, msgId, msg, FunchatSdk.appKey);
            LogUtil.logVerbose(chatView.logTag, "Send Message:" + msg + ", MsgId:" + msgId);
            // Set before the push insert so the view keeps the list at the newest row.
            chatView.scrollToBottom = true;
            chatView.pushChatSender.insertMessage(chatView.sessionId, msg, 0,
                    CommonClass.getCurrentTime(), null, null, chatView.sourceInfo);
        }
    }

    @Override
    public void onVoiceFinish(String mediaUrl, int mediaLength) {
        if (mediaUrl != null) {
            File file = VellaniaUtils.getFile(mediaUrl);
            // A missing recording file shows a tip and stores nothing, but the popup is still
            // hidden at the end.
            if (file.exists()) {
                boolean shall_show_time = chatView.chatMessageDao
                        .isTimerNeeded(chatView.sessionId, -1L, CommonClass.getCurrentTime());
                long msgId = chatView.chatMessageDao.insertMessage(chatView.sessionId,
                        AppConfig.account.fdid, ChatConstants.TYPE_VIDEO,
                        ChatConstants.STATE_SENDING, shall_show_time ? 1 : 0,
                        CommonClass.getCurrentTime(), mediaUrl, String.valueOf(mediaLength), null, null,
                        null, null, "selfavatar", null);
                chatView.chatMessageDao.refreshSession(chatView.sessionId);
                // The outgoing media message takes the stored id, the file's size and name, and
                // the recorded length.
                ChattingMessage message = chatView.buildMessage(chatView.sessionId, msgId
                        , mediaUrl, file.length(), file.getName(), 3, mediaLength, FunchatSdk.appKey);
                chatView.sendMessage(message);
                LogUtil.logVerbose(chatView.logTag, "Send Voice:" + mediaUrl);
                // The push record carries a resource string rather than the file path.
                String text = chatView.getString(2131493129);
                chatView.scrollToBottom = true;
                chatView.pushChatSender.insertMessage(chatView.sessionId, text, 0,
                        CommonClass.getCurrentTime(), null, null, chatView.sourceInfo);
            } else {
                chatView.ShowTips(VellaniaUtils.zero,
                        2131493081);
            }
        }
        // This runs after any finish call, including a null url, so the popup closes in every
        // case.
        chatView.hidePopup();
    }

    @Override
    public void onVoiceAbort() {
        if (chatView.popupView != null) {
            chatView.popupView.setState(chatView, BaseVoiceLayout.STATE_CANCELLED, -1);
        }
        // Recording is disabled and the popup is hidden one second later, so the cancelled state
        // stays visible until then.
        chatView.chatFooter.setRecordEnabled(false);
        chatView.SendEmptyMessageDelayed(chatView.MSG_HIDE_POPUP, 1000L);
    }

    @Override
    public void onTouchAreaChange(boolean inTalk) {
        // Refresh at most once every 3 seconds while touching
        if (chatView.lastTime == 0L) {
            // The first touch after a clear refreshes at once; for example, a touch at 5000 ms
            // with lastTime 0 stamps 5000 and refreshes.
            chatView.lastTime = CommonClass.getCurrentTime();
            chatView.refreshAdapter(chatView.currentSession, 1);
        } else {
            // Calls within 3000 ms of the stamp do nothing and leave the stamp in place, so the
            // window counts from the last refresh.
            long delay = CommonClass.getCurrentTime() - chatView.lastTime;
            if (delay > 3000L) {
                // Example: a call at +3500 ms refreshes and stamps anew, so the next refresh
                // waits another 3 seconds.
                chatView.lastTime = CommonClass.getCurrentTime();
                chatView.refreshAdapter(chatView.currentSession, 1);
            }
        }
    }

    @Override
    public void onEmoticonToggle() {
        chatView.chatFooter.toggleEmoticons();
    }

}
