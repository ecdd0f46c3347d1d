package com.vellania.socket.chatmodel;

import com.vellania.profile.ProfileInfo;
import com.vellania.profile.ProfileJsonListener;
import com.vellania.util.VellaniaUtils;

import org.json.JSONObject;

class ProfileLoadListener implements ProfileJsonListener {
	final ChatMainView chatView;
	
	ProfileLoadListener(ChatMainView chatView) {
		this.chatView = chatView;
	}
	
	@Override
	public void onJsonFailure() {
		// Failure and cancellation both end in MSG_SESSION_ERROR.
		chatView.SendEmptyMessage(chatView.MSG_SESSION_ERROR);
	}

	@Override
	public void onJsonStart() {
		chatView.SendEmptyMessage(chatView.MSG_SESSION_ERROR);
	}

	@Override
	public void onJsonItem(ProfileInfo pInfo) {
		// Saves the profile as a new dialog record. sessionId is set before MSG_LOAD_SESSION is
		// sent, so the message handler can read it.
		DialogInfo session = new DialogInfo();
		session.fdid = pInfo.name;
		session.name = pInfo.avatarUrl;
		session.logoUrl = VellaniaUtils.encodeString(pInfo.signature);
		
		chatView.sessionId = chatView.sessionDao.saveSession(session);
		chatView.SendEmptyMessage(chatView.MSG_LOAD_SESSION);
	}
	/**
	 * Raw JSON is ignored. Only onJsonItem produces data.
	 */
	@Override
	public void onJsonLoaded(JSONObject json) {}
}
