/*
 * Adapts engine callbacks for MessageCenterFragment: only init finish, init error and login or
 * register cancel act, each by posting to the fragment's handler. Every other callback is empty;
 * OnNewVersion returns false and OnWeiboBinded returns null.
 */
package com.vellania.funchat;

import android.os.Message;

import com.vellania.account.Account;
import com.vellania.engine.VellaniaEngineApiInterface;

import org.json.JSONArray;
import org.json.JSONObject;

class EngineApiAdapter2 implements VellaniaEngineApiInterface {
	final MessageCenterFragment fragment;
	
	EngineApiAdapter2(MessageCenterFragment messagecenterfragment)
	{
		super();
		fragment = messagecenterfragment;
	}

	public void OnAccountChanged()
	{
	}

	public void OnAccountLogout()
	{
	}

	public void OnEngineInitFinish(Account account)
	{
		// Built with new Message rather than fragment.obtainMessage; the Account argument is not
		// passed on, only MSG_UPDATE_LIST reaches the handler.
		Message message = new Message();
		message.what = fragment.MSG_UPDATE_LIST;
		fragment.sendMessageToHandler(message);
	}

	public void OnEngineInitStart()
	{
	}

	public void OnEngineLoginCancel()
	{
		// Queues a list refresh and then an unread refresh, in that order, on the same handler;
		// register cancel does the same.
		fragment.sendEmptyMessage(fragment.MSG_REFRESH_LIST);
		fragment.sendEmptyMessage(fragment.MSG_REFRESH_UNREAD);
	}

	public void OnEngineLoginSuccess()
	{
	}

	public void OnEngineNeedLogin()
	{
	}

	public void OnEngineRegisterCancel()
	{
		fragment.sendEmptyMessage(fragment.MSG_REFRESH_LIST);
		fragment.sendEmptyMessage(fragment.MSG_REFRESH_UNREAD);
	}

	public void OnEngineRegisterSuccess()
	{
	}

	public void OnFriendAdd(String s)
	{
	}

	public void OnFriendAvatarChanged(String s)
	{
	}

	public void OnFriendDelete(String s)
	{
	}

	public void OnFriendInfoChanged(String s)
	{
	}

	public void OnVellaniaViewShow()
	{
	}

	public void OnFriendsInitFinish(int i)
	{
	}

	public void OnInitError(int errorCode, String s)
	{
		// The error code travels in arg1; the description string s is not forwarded.
		Message message = new Message();
		message.what = fragment.MSG_SHOW_ERROR;
		message.arg1 = errorCode;
		fragment.sendMessageToHandler(message);
	}

	public void OnInitFinish(int i)
	{
	}

	public void OnInitStart(int i)
	{
	}

	public void OnInviteCancel()
	{
	}

	public void OnInviteFriendsResponse(JSONArray jsonarray)
	{
	}

	public void OnInviteHaveSend(String s)
	{
	}

	public void OnMessageCountChanged(int i)
	{
	}

	public boolean OnNewVersion(int i, String s, String s1)
	{
		// Answers false whatever version data arrives.
		return false;
	}

	public void OnNearbyUserSelected(String s)
	{
	}

	public void OnNewAboutMeInfo(int i)
	{
	}

	public void OnNewChattingInfo(String s)
	{
	}

	public void OnNewCircleInfo(int i)
	{
	}

	public void OnNewFriendOnline(String s)
	{
	}

	public void OnNewVellaniaMessage(int i)
	{
	}

	public void OnNewUserDynamic(int i)
	{
	}

	public void OnPush(String s)
	{
	}

	public void OnRemindUploadContact()
	{
	}

	public void OnSelfProfileInfoChanged(String s)
	{
	}

	public void OnShowGameAccount(JSONObject jsonobject, JSONArray jsonarray)
	{
	}

	public void OnSubAccountSelected(String s, String s1)
	{
	}

	public String OnWeiboBinded()
	{
		return null;
	}

	public void notifyClearCommentaryInfo()
	{
	}

	public void notifyVellaniaMessageCount(int i)
	{
	}

	public void notifyNewCommentaryInfo(int i)
	{
	}
}
