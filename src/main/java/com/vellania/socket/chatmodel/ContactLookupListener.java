/*
 * Handles the result of fetchFriendStatus, used by openSession when an appkey is known. Each item
 * becomes a stored session whose id replaces the fragment's sessionId, and MSG_SESSION_READY then
 * runs initChat. Start and failure post MSG_LOAD_FAILED, which shows an error and leaves the chat.
 */
package com.vellania.socket.chatmodel;

import com.vellania.profile.ProfileInfo;
import com.vellania.profile.ProfileJsonListener;
import com.vellania.util.VellaniaUtils;

import org.json.JSONObject;

class ContactLookupListener implements ProfileJsonListener {
    final ChatMainFragment chat;

    ContactLookupListener(ChatMainFragment fragment) {
        this.chat = fragment;
    }

    @Override
    public void onJsonStart() {
        this.chat.sendEmptyMessage(this.chat.MSG_LOAD_FAILED);
    }

    @Override
    public void onJsonItem(ProfileInfo info) {
        DialogInfo session = new DialogInfo();
        session.fdid = info.name;
        session.name = info.avatarUrl;
        session.logoUrl = VellaniaUtils.encodeString(info.signature);
        this.chat.sessionId = this.chat.sessionManager.saveSession(session);
        this.chat.sendEmptyMessage(this.chat.MSG_SESSION_READY);
    }

    @Override
    public void onJsonLoaded(JSONObject object) {
    }

    @Override
    public void onJsonFailure() {
        this.chat.sendEmptyMessage(this.chat.MSG_LOAD_FAILED);
    }
}
