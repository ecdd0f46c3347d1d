/*
 * Handles the result of the batch friend lookup that openSession uses when no appkey is known.
 * Each item becomes a stored session whose id replaces the fragment's sessionId, and
 * MSG_SESSION_READY then runs initChat. Start and failure post MSG_LOAD_FAILED, which shows an
 * error and leaves the chat.
 */
package com.vellania.socket.chatmodel;

import com.vellania.profile.ProfileInfo;
import com.vellania.profile.ProfileDataListener2;
import com.vellania.util.VellaniaUtils;

import org.json.JSONObject;

class ContactLookupFallbackListener implements ProfileDataListener2 {
    final ChatMainFragment chat;

    ContactLookupFallbackListener(ChatMainFragment fragment) {
        this.chat = fragment;
    }

    @Override
    public void onDataStart() {
        this.chat.sendEmptyMessage(this.chat.MSG_LOAD_FAILED);
    }

    @Override
    public void onDataItem(ProfileInfo info) {
        DialogInfo session = new DialogInfo();
        session.fdid = info.name;
        session.name = info.avatarUrl;
        session.logoUrl = VellaniaUtils.encodeString(info.signature);
        // sessionId is replaced before the ready message so that initChat loads this session's
        // cursor.
        this.chat.sessionId = this.chat.sessionManager.saveSession(session);
        this.chat.sendEmptyMessage(this.chat.MSG_SESSION_READY);
    }

    @Override
    public void onDataLoaded(JSONObject object) {
    }

    @Override
    public void onDataFailure() {
        this.chat.sendEmptyMessage(this.chat.MSG_LOAD_FAILED);
    }
}
