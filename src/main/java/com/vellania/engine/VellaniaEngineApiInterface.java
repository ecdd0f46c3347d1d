/*
 * Declares the callback contract between the engine and the app: init progress and errors, login
 * and registration outcomes, account changes, friend and message counts, invites, pushes and
 * sub-account selection. Implementations must supply every method, since none has a default. Two
 * of them return values to the caller: OnNewVersion returns a boolean and OnWeiboBinded returns a
 * String.
 */
package com.vellania.engine;

import com.vellania.account.Account;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callbacks from the engine to the app. EngineApiListeners delivers OnNewVellaniaMessage,
 * OnInviteHaveSend, OnInviteCancel, OnPush, OnNewChattingInfo and OnNearbyUserSelected to every
 * registered implementation, in the order they were added.
 */
public interface VellaniaEngineApiInterface {

	public void OnInitStart(int totalStep);

	public void OnInitError(int errorType, String desc);

	public void OnInitFinish(int step);

	public boolean OnNewVersion(int totalSize, String desc, String downloadUrl);

	public void OnRemindUploadContact();

	public void OnEngineInitStart();

	public void OnSelfProfileInfoChanged(String jsonString);

	public void OnEngineInitFinish(Account account);

	public void OnFriendsInitFinish(int friendCount);

	/**
	 * Receives, unchanged, the string passed to EngineApiListeners.notifyNearbyUserSelected.
	 */
	public void OnNearbyUserSelected(String lon_lat);

	public void OnInviteFriendsResponse(JSONArray array);

	public void OnInviteHaveSend(String desc);

	public void OnInviteCancel();

	public void OnEngineLoginSuccess();

	public void OnEngineLoginCancel();

	public void OnEngineRegisterSuccess();

	public void OnEngineRegisterCancel();

	/**
	 * Each listener receives the same count that was given to notifyNewVellaniaMessage.
	 */
	public void OnNewVellaniaMessage(int totalCount);

	public void OnPush(String message);

	public void OnEngineNeedLogin();

	public void OnNewFriendOnline(String desc);

	/**
	 * EngineApiListeners.notifyNewChattingInfo passes its friendaccount argument in here.
	 */
	public void OnNewChattingInfo(String jsonString); 

	public void OnAccountChanged(); 

	public void OnAccountLogout();

	public void OnNewCircleInfo(int count);

	public void OnNewUserDynamic(int count);

	public void OnNewAboutMeInfo(int count);

	public void OnMessageCountChanged(int newMessageCount);

	public void OnFriendAdd(String account); 

	public void OnFriendDelete(String account);

	public void OnFriendInfoChanged(String account);

	public void OnFriendAvatarChanged(String account);

	public void OnVellaniaViewShow();
	public void notifyVellaniaMessageCount(int count);
	public void notifyNewCommentaryInfo(int count);
	public void notifyClearCommentaryInfo();
	public String OnWeiboBinded();
	public void OnShowGameAccount(JSONObject roleinfo, JSONArray subaccounts); 

	public void OnSubAccountSelected(String frisubaccountid,String selfsubaccountid);
}
