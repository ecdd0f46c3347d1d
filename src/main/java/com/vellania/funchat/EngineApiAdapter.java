/*
 * Translates engine callbacks into codes posted to the message center, whose fields supply each
 * code. Six callbacks act. Logout sends msgClearCursorExit, init finish sends msgRefreshList,
 * need-login sends msgNoop, and init error sends msgShowError with the code in arg1. Login cancel
 * and register cancel both send msgHideLoading and then msgExit. Every other callback has an empty
 * body, OnNewVersion returns false and OnWeiboBinded returns null.
 */
package com.vellania.funchat;

import android.os.Message;

import com.vellania.account.Account;
import com.vellania.engine.VellaniaEngineApiInterface;

import org.json.JSONArray;
import org.json.JSONObject;

class EngineApiAdapter implements VellaniaEngineApiInterface{

	/**
	 * Set once in the constructor and dereferenced by every acting callback, so it must not be
	 * null.
	 */
	final VellaniaMessageCenter messageCenter;
	EngineApiAdapter(VellaniaMessageCenter messageCenter){
		this.messageCenter = messageCenter;
	}
	
	@Override
	public void OnAccountChanged() {

	}

	@Override
	public void OnAccountLogout() {
		messageCenter.SendEmptyMessage(messageCenter.msgClearCursorExit);
	}

	@Override
	public void OnEngineInitFinish(Account account) {
		// A fresh Message that carries only what; the account argument is not passed on.
		Message msg = new Message();
		msg.what = messageCenter.msgRefreshList;
		messageCenter.SendMessage(msg);
	}

	@Override
	public void OnEngineInitStart() {
	}
	
	@Override
	public void OnEngineLoginCancel() {
		messageCenter.SendEmptyMessage(messageCenter.msgHideLoading);
		// Register cancel below sends the same pair in the same order, so both cancel paths end
		// the same way.
		messageCenter.SendEmptyMessage(messageCenter.msgExit);		
	}

	@Override
	public void OnEngineLoginSuccess() {
	}

	@Override
	public void OnEngineNeedLogin() {
		messageCenter.SendEmptyMessage(messageCenter.msgNoop);
	}

	@Override
	public void OnEngineRegisterCancel() {
		messageCenter.SendEmptyMessage(messageCenter.msgHideLoading);
		messageCenter.SendEmptyMessage(messageCenter.msgExit);
	}

	@Override
	public void OnEngineRegisterSuccess() {
	}

	@Override
	public void OnFriendAdd(String userId) {

	}

	@Override
	public void OnFriendAvatarChanged(String userId) {

	}

	@Override
	public void OnFriendDelete(String userId) {

	}

	@Override
	public void OnFriendInfoChanged(String userId) {

	}

	@Override
	public void OnVellaniaViewShow() {

	}

	@Override
	public void OnFriendsInitFinish(int newMessageCount) {

	}

	@Override
	public void OnInitError(int errorCode, String errorMessage) {
		Message msg = new Message();
		msg.what = messageCenter.msgShowError;
		// errorMessage is not forwarded, so the receiver sees only the numeric code.
		msg.arg1 = errorCode;
		messageCenter.SendMessage(msg);
	}

	@Override
	public void OnInitFinish(int status) {

	}

	@Override
	public void OnInitStart(int status) {

	}

	@Override
	public void OnInviteCancel() {

	}

	@Override
	public void OnInviteFriendsResponse(JSONArray array) {

	}

	@Override
	public void OnInviteHaveSend(String nickName) {

	}

	@Override
	public void OnMessageCountChanged(int count) {

	}

	@Override
	public void OnNearbyUserSelected(String userId) {

	}

	@Override
	public void OnNewAboutMeInfo(int count) {

	}

	@Override
	public void OnNewChattingInfo(String userId) {

	}

	@Override
	public void OnNewCircleInfo(int count) {

	}

	@Override
	public void OnNewFriendOnline(String newUserId) {

	}

	@Override
	public void OnNewUserDynamic(int count) {

	}

	@Override
	public void OnNewVellaniaMessage(int messageCount) {

	}

	@Override
	public boolean OnNewVersion(int versionCode, String versionName,
			String url) {
		return false;
	}

	@Override
	public void OnPush(String jsonPushMessage) {

	}

	@Override
	public void OnRemindUploadContact() {

	}

	@Override
	public void OnSelfProfileInfoChanged(String userId) {

	}

	@Override
	public void OnShowGameAccount(JSONObject currentSelected, JSONArray gameAccountArray) {

	}

	@Override
	public void OnSubAccountSelected(String accountName, String accountType) {

	}

	@Override
	public String OnWeiboBinded() {
		return null;
	}

	@Override
	public void notifyClearCommentaryInfo() {

	}

	@Override
	public void notifyVellaniaMessageCount(int count) {

	}

	@Override
	public void notifyNewCommentaryInfo(int count) {

	}


}
