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
	public void onFailed() {
		// Failure and cancellation both end in MSG_PROFILE_FAILED.
		chatView.SendEmptyMessage(chatView.MSG_PROFILE_FAILED);
	}

	@Override
	public void onCancelled() {
		chatView.SendEmptyMessage(chatView.MSG_PROFILE_FAILED);
	}

	@Override
	public void onProfileLoaded(ProfileInfo pInfo) {
		// Saves the profile as a new dialog record. sessionId is set before MSG_PROFILE_LOADED is
		// sent, so the message handler can read it.
		DialogInfo session = new DialogInfo();
		session.friendId = pInfo.name;
		session.avatarUrl = pInfo.avatarUrl;
		session.signature = VellaniaUtils.encodeString(pInfo.signature);
		
		chatView.sessionId = chatView.sessionDao.saveDialog(session);
		chatView.SendEmptyMessage(chatView.MSG_PROFILE_LOADED);
	}
	/**
	 * Raw JSON is ignored. Only onProfileLoaded produces data.
	 */
	@Override
	public void onJsonReceived(JSONObject json) {}
}
