package com.vellania.socket.chatmodel;

import com.vellania.profile.ProfileDataListener2;
import com.vellania.profile.ProfileInfo;
import com.vellania.util.VellaniaUtils;

import org.json.JSONObject;

class ProfileFetchListener implements ProfileDataListener2 {
	final ChatMainView chatView;
	
	ProfileFetchListener(ChatMainView chatView) {
		this.chatView = chatView;
	}
	
	@Override
	public void onDataFailure() {
		// Failure and cancellation both end in MSG_SESSION_ERROR.
		chatView.SendEmptyMessage(chatView.MSG_SESSION_ERROR);
	}

	@Override
	public void onDataStart() {
		chatView.SendEmptyMessage(chatView.MSG_SESSION_ERROR);
	}

	@Override
	public void onDataItem(ProfileInfo pInfo) {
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
	 * Raw JSON is ignored. Only onDataItem produces data.
	 */
	@Override
	public void onDataLoaded(JSONObject json) {}
}
