package com.vellania.event;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.R;
import com.vellania.account.AccountManager2;
import com.vellania.core.CommonClass;
import com.vellania.core.MoodWord2Image;
import com.vellania.dynamic.DynamicContentDao;
import com.vellania.engine.MessageCenter;
import com.vellania.funchat.FunChatType;
import com.vellania.profile.FriendProfileStore;
import com.vellania.profile.FriendRepository;
import com.vellania.profile.ProfileInfo;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.socket.chatmodel.ChatListStorage;
import com.vellania.socket.chatmodel.ChattingSessionStorage;
import com.vellania.socket.chatmodel.DialogInfo;
import com.vellania.socket.pushmodel.PushManager;
import com.vellania.setting.AppSettingStore;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;
import com.vellania.util.NotifyLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls the server for notification items, applies each one to local storage by its "qtype", and
 * relays UI events to the registered listeners through the handler.
 */
public class NotifyManager {

	String notifyTag = "VellaniaNotify";
	
	/**
	 * Lazily created and not synchronized, so concurrent first calls can each build an instance.
	 */
	private static NotifyManager instance;
	/**
	 * Event codes that NotifyHandler compares against msg.what. They must stay distinct from each
	 * other.
	 */
	int msgCountUpdated = 1;
	int msgShareUpdated = 2;
	int msgFriendAdded = 3;
	int msgHotFriendAdded = 4;
	int msgNotifyCleared = 5;
	int msgFriendUpdated = 6;
	int msgDialogRefresh = 7;
	
	/**
	 * Raw list of NotifyListener. NotifyHandler casts each element back to NotifyListener, so only
	 * listeners may be added.
	 */
	ArrayList listeners = new ArrayList();
	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper. The first
	 * getInstance call must therefore come from a thread that has one, and every listener callback
	 * runs on that thread.
	 */
	Handler handler = new NotifyHandler(this);
	
	/**
	 * The first call fixes the thread that receives all listener callbacks; see the handler field.
	 */
	public static NotifyManager getInstance() {
		if (instance == null) {
			instance = new NotifyManager();
		}
		return instance;
	}
	
	/**
	 * Every call starts another polling thread. Nothing here stops two polls from running at once
	 * and both writing the stored count id.
	 */
	public void startPolling(Context context) {
		new NotifyThread(this, context).start();
	}
	
	/**
	 * Adding a listener that is already registered does nothing, so each listener is notified at
	 * most once per event.
	 */
	public void addListener(NotifyListener notifyListener) {
		if (!listeners.contains(notifyListener)) {
			listeners.add(notifyListener);
		}
	}
	
	public void removeListener(NotifyListener notifyListener) {
		if (listeners.contains(notifyListener)) {
			listeners.remove(notifyListener);
		}
	}
	
	/**
	 * Builds the poll URL from the count id stored by the previous successful parse. The server
	 * sends only what is newer than that id.
	 */
	String requestCountId(Context context) {
        String countId = AppSettingStore.getInstance(context).getNotifyCount();
        LogUtil.logVerbose("Notify CountID", countId);
        NotifyLogger.getInstance(context).writeLog("request-countid:" + countId + "\n");
        return ApiRequestBuilder.buildNotifyUrl(context, countId);
	}

	/**
	 * Returns the "renotify" value, which NotifyThread uses to decide whether to poll again.
	 * Returns null when the flag is not "success", when "data" is missing, or when parsing fails
	 * before "renotify" is read. Every exception is caught and logged here.
	 */
	String parseNotify(Context context, byte[] data) {
        String again = null;
		try {
			String sJSON = VellaniaUtils.bytesToString(data);
			
            JSONObject jsonObj = new JSONObject(sJSON);
            LogUtil.logVerbose("parseNotify", sJSON);
            if (jsonObj == null || !jsonObj.getString("flag").equals("success")) return again;
            
        	JSONObject jsonData = jsonObj.isNull("data") ? null : jsonObj.getJSONObject("data");
        	if (jsonData == null) return again;
        	
            // 1. Count ID field
            String countID = jsonData.isNull("countid") ? "0" : jsonData.getString("countid");
            // Read before the list is processed, so an exception while dispatching items still
            // returns this value.
            again = VellaniaUtils.getJsonString(jsonData, "renotify");
            
            // 2. parse List
        	JSONArray list = jsonData.isNull("list") ? null : jsonData.getJSONArray("list");
            // A missing "list" counts as empty, but the count id is still stored.
            int listSize = list == null ? 0 : list.length();
            for (int index = 0; index < listSize; index++) {
	        	if (!list.isNull(index)) {
	        		// An exception that escapes a handler skips the remaining items and the
	        		// count-id update below. The next poll then asks from the old id again, and
	        		// the items already applied are delivered a second time.
	        		dispatchNotify(context, list.getJSONObject(index));
	        	}
            }
            
            // 3. explain all notify, store the new countID
            AppSettingStore.getInstance(context).setNotifyCount(countID);
            NotifyLogger.getInstance(context).writeLog("response-countid:" + countID + "\n");
            
		} catch (Exception e) {
			e.printStackTrace();
		}
		return again;
	}
	
	/**
	 * Items without "qtype", and unknown qtypes, are ignored. "3006001" and "3007004" are accepted
	 * but change nothing.
	 */
	private void dispatchNotify(Context context, JSONObject item) {
		String qType = VellaniaUtils.getJsonString(item, "qtype");
		if (qType == null) return;
		
		if (qType.equals("3001001")) {
			handleDialogCreate(context, item);
		} else if (qType.equals("3001002")) {
			handleDialogMembersAdded(context, item);
		} else if (qType.equals("3001003")) {
			handleDialogFdidChanged(context, item);
		} else if (qType.equals("3001004")) {
			handleDialogSubjectChanged(context, item);
		} else if (qType.equals("3001005")) {
			handleDialogSubject(context, item);
		} else if (qType.equals("3001006")) {
			handleDialogFlags(context, item);
		} else if (qType.equals("3001009")) {
			handleDialogRemark(context, item);
		} else if (qType.equals("3002005")) {
			handleShareCount(context, item);
		} else if (qType.equals("3002006")) {
			handleShareCountIncrement(context, item);
		} else if (qType.equals("3003001")) {
			handleFriendRead(context, item);
		} else if (qType.equals("3003002")) {
			handleFriendAdded(context, item);
		} else if (qType.equals("3004001")) {
			handleProfileSync(context, item);
		} else if (qType.equals("3004002")) {
			handleFriendUpdate(context, item);
		} else if (qType.equals("3004003")) {
			handleFriendListBatch(context, item);
		} else if (qType.equals("3004004")) {
			handleFriendListSync(context, item);
		} else if (qType.equals("3005001")) {
			handleFriendRequest(context, item);
		} else if (qType.equals("3005002")) {
			handleAppFriendRequest(context, item);
		} else if (qType.equals("3005003")) {
			handleFriendRemoved(context, item);
		} else if (qType.equals("3005004")) {
			handleHotFriend(context, item);
		} else if (qType.equals("3005005")) {
			handleFriendSourceNotice(context, item);
		} else if (qType.equals("3005006")) {
			handleFriendAcceptedNotice(context, item);
		} else if (qType.equals("3006001")) {
			handleNoop(context, item);
		} else if (qType.equals("3006002")) {
			handleAddFriendSetting(context, item);
		} else if (qType.equals("3006003")) {
			handleServerSetting(context, item);
		} else if (qType.equals("3006004")) {
			handleNotifyClear(context, item);
		} else if (qType.equals("3007001")) {
			handleLoveFriends(context, item);
		} else if (qType.equals("3007002")) {
			handleDialogRefresh(context, item);
		} else if (qType.equals("3007003")) {
			handleSendMsgSetting(context, item);
		} else if (qType.equals("3007004")) {
		}
	}
	
	private void handleNoop(Context context, JSONObject item) {
	}
	
	/**
	 * Only the exact string "1" enables the setting; null or any other value stores false.
	 */
	private void handleAddFriendSetting(Context context, JSONObject item) {
		String addfriendsetting = VellaniaUtils.getJsonString(item, "addfriendsetting");
		AppSettingStore.getInstance(context).setAddFriendSetting(addfriendsetting != null && addfriendsetting.equals("1"));
	}
	
	private void handleServerSetting(Context context, JSONObject item) {
		JSONObject server = VellaniaUtils.getJsonObject(item, "server");
		JSONObject formal = VellaniaUtils.getJsonObject(server, "formal");
		JSONArray backup = VellaniaUtils.getJsonArray(server, "backup");
		AppSettingStore.getInstance(context).setImServerNormal(formal);
		AppSettingStore.getInstance(context).setImBackupServerNormal(backup);
	}
	
	/**
	 * The listener event is queued before the relogin flag is written, and it runs later on the
	 * handler's thread.
	 */
	private void handleNotifyClear(Context context, JSONObject item) {
		handler.sendEmptyMessage(msgNotifyCleared);
		AppSettingStore.getInstance(context).setNeedRelogin(true);
	}
	
	/**
	 * Stores "lovecount", then saves each listed friend at level 11 for "ifloveboth" == "1" and
	 * level 10 otherwise. A friend already stored at that level is not saved again. The raw friend
	 * JSON is kept in job.
	 */
	private void handleLoveFriends(Context context, JSONObject item) {
		int count = CommonClass.String2int(CommonClass.getJsonString(item, "lovecount"));
		AppSettingStore.getInstance(context).setLikeMeCount(count);
		int addCount = 0;
		JSONArray array = VellaniaUtils.getJsonArray(item, "list");
		if (array != null && array.length() > 0) {
			// This is the full list length, including null entries and friends already stored. For
			// example, 3 entries with 1 null gives an unread count of 3.
			addCount = array.length();
			for (int i = 0; i < array.length(); i++) {
				if (array.isNull(i)) continue;
				try {
					JSONObject object = array.getJSONObject(i);
					JSONObject friend = CommonClass.getJSONObject(object, "friend");
					ProfileInfo profileInfo = FriendRepository.parseFriendInfo(friend, true);
					profileInfo.job = friend.toString();
					String ifloveboth = CommonClass.getJsonString(object, "ifloveboth");
					if (ifloveboth != null && ifloveboth.equals("1")) {
						profileInfo.level = 11;
					} else {
						profileInfo.level = 10;
					}
					if (!FriendProfileStore.getInstance(context).hasProfileOfType(profileInfo.level, profileInfo.name)) {
						FriendProfileStore.getInstance(context).saveProfile(profileInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The contact entry is written even when the list is empty, with an unread count of 0.
		MessageCenter.getInstance(context).saveMessage(context, FunChatType.LIKE_ID, null, context.getString(R.string.messagecenter_tab_contact), null, addCount, VellaniaUtils.currentTimeMillis(), 0, null);
	}
	
	private void handleDialogRefresh(Context context, JSONObject item) {
		handler.sendEmptyMessage(msgDialogRefresh);
	}
	
	private void handleSendMsgSetting(Context context, JSONObject item) {
		String ifsendmsg = VellaniaUtils.getJsonString(item, "ifsendmsg");
		AppSettingStore.getInstance(context).setIfSendMsg(ifsendmsg != null && ifsendmsg.equals("1"));
	}
	
	/**
	 * Creates a local group session from "dialog". remind is true only when "remind" parses to 1.
	 * The logo URL needs AppConfig.account to be set.
	 */
	private void handleDialogCreate(Context context, JSONObject item) {
		JSONObject dialog = VellaniaUtils.getJsonObject(item, "dialog");
		
		DialogInfo c = new DialogInfo();
		c.dialogId = VellaniaUtils.getJsonString(dialog, "dialogid");
		c.createUserFdid = VellaniaUtils.getJsonString(dialog, "cfdid");
		c.notify = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(dialog, "remind")) == 1;
		c.circleInfoFetched = true;
		c.name = VellaniaUtils.getJsonString(dialog, "subject");
		c.remarkName = VellaniaUtils.getJsonString(dialog, "remarksubject");
		c.logoUrl = ApiRequestBuilder.buildDialogPageUrl(context, c.dialogId, AppConfig.account.fdid);
		c.lastVisitTime = VellaniaUtils.currentTimeMillis();
		c.members = VellaniaUtils.getJsonArray(dialog, "members");
		
		String ifapp = VellaniaUtils.getJsonString(dialog, "ifapp");
		String ifname = VellaniaUtils.getJsonString(dialog, "ifname");
		c.showFromIcon = ifapp != null && ifapp.equals("1");
		c.showName = ifname != null && ifname.equals("1");
		
		c.id = ChattingSessionStorage.getInstance(context).saveSession(c);
	}
	
	private void handleDialogMembersAdded(Context context, JSONObject item) {
		String dialogid = VellaniaUtils.getJsonString(item, "dialogid");
		JSONArray members = VellaniaUtils.getJsonArray(item, "members");
		
		ChattingSessionStorage.getInstance(context).addMembersByDialogId(dialogid, members);
		PushManager.getInstance().notifyMessage(dialogid);
	}
	
	private void handleDialogFdidChanged(Context context, JSONObject item) {
		String dialogid = VellaniaUtils.getJsonString(item, "dialogid");
		String fdid = VellaniaUtils.getJsonString(item, "fdid");
		ChattingSessionStorage.getInstance(context).removeMember(dialogid, fdid);
		
		PushManager.getInstance().notifyMessage(dialogid);
	}
	
	/**
	 * A null or empty subject is stored as "". When "fdid" names someone other than the current
	 * user, that member is removed from the dialog.
	 */
	private void handleDialogSubjectChanged(Context context, JSONObject item) {
		String dialogid = VellaniaUtils.getJsonString(item, "dialogid");
		String subject = VellaniaUtils.getJsonString(item, "subject");
		String cfdid = VellaniaUtils.getJsonString(item, "fdid");
		
		ChattingSessionStorage.getInstance(context).updateNameByDialogId(dialogid, subject == null || subject.length() <= 0 ? "" : subject);
		if (cfdid != null && !cfdid.equals(AppConfig.account.fdid)) {
			ChattingSessionStorage.getInstance(context).removeMember(dialogid, cfdid);
			// Empty fdid arguments make the lookup go by dialog id alone.
			long sessionId = ChattingSessionStorage.getInstance(context).findSessionId("", "", dialogid);
			PushManager.getInstance().notifyTimeout(sessionId);
		}
		
	}
	
	private void handleDialogSubject(Context context, JSONObject item) {
		String dialogid = VellaniaUtils.getJsonString(item, "dialogid");
		String subject = VellaniaUtils.getJsonString(item, "subject");
		// Unlike the handler for "3001004", a null subject is passed through unchanged.
		ChattingSessionStorage.getInstance(context).updateNameByDialogId(dialogid, subject);
		
		long sessionId = ChattingSessionStorage.getInstance(context).findSessionId("", "", dialogid);
		PushManager.getInstance().notifyTimeout(sessionId);
	}
	
	/**
	 * Each flag is true only for the exact string "1". A missing field turns that flag off.
	 */
	private void handleDialogFlags(Context context, JSONObject item) {
		String dialogid = VellaniaUtils.getJsonString(item, "dialogid");
		String remind = VellaniaUtils.getJsonString(item, "remind");
		String ifapp = VellaniaUtils.getJsonString(item, "ifapp");
		String ifname = VellaniaUtils.getJsonString(item, "ifname");
		
		ChattingSessionStorage.getInstance(context).updateNotifyByDialogId(dialogid, remind != null && remind.equals("1"));
		ChattingSessionStorage.getInstance(context).updateShowNameByDialogId(dialogid, ifname != null && ifname.equals("1"));
		ChattingSessionStorage.getInstance(context).updateShowFromIconByDialogId(dialogid, ifapp != null && ifapp.equals("1"));
		
		long sessionId = ChattingSessionStorage.getInstance(context).findSessionId("", "", dialogid);
		PushManager.getInstance().notifyTimeout(sessionId);
	}
	
	/**
	 * Rebuilds the dialog logo URL and pushes it to both the session row and the message-center
	 * entry keyed by the session id.
	 */
	private void handleDialogRemark(Context context, JSONObject item) {
		String dialogid = VellaniaUtils.getJsonString(item, "dialogid");
		String imageUrl = ApiRequestBuilder.buildDialogPageUrl(context, dialogid, AppConfig.account.fdid);
		ChattingSessionStorage.getInstance(context).updateLogoUrlByDialogId(dialogid, imageUrl);
		long sessionId = ChattingSessionStorage.getInstance(context).findSessionId("", "", dialogid);
		MessageCenter.getInstance(context).setImageUrl(String.valueOf(sessionId), imageUrl);
	}
	
	/**
	 * The count is added to the stored share total and a message-center entry is written only when
	 * the share id is not yet in DynamicContentDao, so repeated items are not counted twice. For
	 * example, a stored total of 3 and "count" "2" gives 5. The listener event fires either way.
	 */
	private void handleShareCount(Context context, JSONObject item) {
		String countValue = VellaniaUtils.getJsonString(item, "count");
		String name = VellaniaUtils.getJsonString(item, "name");
		String shareid = VellaniaUtils.getJsonString(item, "shareid");
		String fdid = VellaniaUtils.getJsonString(item, "fdid");
		String xml = VellaniaUtils.getJsonString(item, "content");
		String stime = VellaniaUtils.getJsonString(item, "time");
		if (xml != null && xml.length() > 0) {
			xml = MoodWord2Image.getInstance(context).formatStringForDynamicDB(xml);
		}
		
    	ProfileInfo profile = FriendProfileStore.getInstance(context).getProfile(fdid);
    	if (profile != null) {
    		// In this code a stored profile's avatarUrl field holds the display name, and it
    		// replaces the payload "name".
    		name = profile.avatarUrl;
    	}
    	
    	FriendProfileStore.getInstance(context).setExpiredAndNotify(fdid, true);
		if (!DynamicContentDao.getInstance(context).existsByShareId(shareid)) {
			AppSettingStore.getInstance(context).setShareCount(CommonClass.String2int(countValue) + AppSettingStore.getInstance(context).getShareCount());
			// Written with an unread count of 0, unlike the "3002006" variant, which uses the item
			// count.
			MessageCenter.getInstance(context).saveMessage(context, "friendshare", null, context.getString(R.string.messagecenter_tab_aboutme), xml != null && xml.length() > 0 ? xml : context.getString(R.string.messagecenter_content_repost).replace("%", name), 0, VellaniaUtils.parseLong(stime), 0, null);
		}
		
		// arg1 is the count from this item, not the new stored total.
		Message msg = handler.obtainMessage();
		msg.what = msgCountUpdated;
		msg.arg1 = VellaniaUtils.parseInt(countValue);
		handler.sendMessage(msg);
	}
	
	/**
	 * Same as handleShareCount, but it updates the about-me share total and uses the item count as
	 * the unread count.
	 */
	private void handleShareCountIncrement(Context context, JSONObject item) {
		String fdid = VellaniaUtils.getJsonString(item, "fdid");
		String countValue = VellaniaUtils.getJsonString(item, "count");
		String name = VellaniaUtils.getJsonString(item, "name");
		String shareid = VellaniaUtils.getJsonString(item, "shareid");
		String xml = VellaniaUtils.getJsonString(item, "content");
		String stime = VellaniaUtils.getJsonString(item, "time");
		if (xml != null && xml.length() > 0) {
			xml = MoodWord2Image.getInstance(context).formatStringForDynamicDB(xml);
		}
		
    	ProfileInfo profile = FriendProfileStore.getInstance(context).getProfile(fdid);
    	if (profile != null) {
    		name = profile.avatarUrl;
    	}
    	
    	FriendProfileStore.getInstance(context).setExpiredAndNotify(fdid, true);
		if (!DynamicContentDao.getInstance(context).existsByShareId(shareid)) {
			AppSettingStore.getInstance(context).setAboutmeShareCount(CommonClass.String2int(countValue) + AppSettingStore.getInstance(context).getAboutmeShareCount());
			MessageCenter.getInstance(context).saveMessage(context, "friendshare", null, context.getString(R.string.messagecenter_tab_aboutme), xml != null && xml.length() > 0 ? xml : context.getString(R.string.messagecenter_content_share).replace("%", name), CommonClass.String2int(countValue), VellaniaUtils.parseLong(stime), 0, null);
		}
		
		Message msg = handler.obtainMessage();
		msg.what = msgShareUpdated;
		msg.arg1 = VellaniaUtils.parseInt(countValue);
		handler.sendMessage(msg);
	}
	
	private void handleFriendRead(Context context, JSONObject item) {
		String fdid = VellaniaUtils.getJsonString(item, "fdid");

    	FriendProfileStore.getInstance(context).setExpiredAndNotify(fdid, true);
    	
    	Message msg = handler.obtainMessage();
		msg.what = msgFriendUpdated;
		msg.obj = fdid;
		handler.sendMessage(msg);
	}
	
	/**
	 * This code uses ProfileInfo fields with shifted meanings: name is the fdid, avatarUrl the
	 * display name, signature the head value, birthday the signature, city the sex and province
	 * the birthday. Keep these pairings when editing.
	 */
	private void handleFriendAdded(Context context, JSONObject item) {
		JSONObject friend = VellaniaUtils.getJsonObject(item, "friend");
		ProfileInfo profile = FriendRepository.parseFriendInfo(friend, true);
		FriendProfileStore.getInstance(context).saveProfile(profile);
		
		ChatListStorage.getInstance(context).updateName(profile.name, profile.avatarUrl);
		ChatListStorage.getInstance(context).updateAvatar(profile.name, profile.signature);
		
		FriendProfileStore.getInstance(context).setExpiredAndNotify(profile.name, true);
		
		// The message-center title and image are updated only when a session row for this fdid
		// actually changed.
		if (ChattingSessionStorage.getInstance(context).updateNameByFdid(profile.name, profile.avatarUrl) > 0) {
			long sessionId = ChattingSessionStorage.getInstance(context).findIdByFdid(profile.name);
			String url = ApiRequestBuilder.buildLargeAvatarUrl(profile.signature);
			MessageCenter.getInstance(context).setTitle(String.valueOf(sessionId), profile.avatarUrl);
			MessageCenter.getInstance(context).setImageUrl(String.valueOf(sessionId), url);
			ChattingSessionStorage.getInstance(context).updateLogoUrl(sessionId, url);
		}
		
		DynamicContentDao.getInstance(context).updateName(profile.name, profile.avatarUrl);
		DynamicContentDao.getInstance(context).updateAvatar(profile.name, profile.signature);
		
		// When the profile is the current user's, the account is updated too. Missing values fall
		// back to "" for name and signature, "0" for head and birthday, and "1" for sex.
		if (profile.name.equals(AppConfig.account.fdid)) {
			AccountManager2.getInstance(context).updateName(profile.avatarUrl != null ? profile.avatarUrl : "");
			AccountManager2.getInstance(context).updateHead(profile.signature != null ? profile.signature : "0");
			AccountManager2.getInstance(context).updateSignature(profile.birthday != null ? profile.birthday : "");
			AccountManager2.getInstance(context).updateSex(profile.city != null ? profile.city : "1");
			AccountManager2.getInstance(context).updateBirthday(profile.province != null ? profile.province : "0");
		}
		
    	Message msg = handler.obtainMessage();
		msg.what = msgFriendUpdated;
		msg.obj = profile.name;
		handler.sendMessage(msg);
	}
	
	private void handleProfileSync(Context context, JSONObject item) {
		FriendRepository.getInstance().loadFriendList(context);
	}
	
	private void handleFriendUpdate(Context context, JSONObject item) {
		JSONObject object = VellaniaUtils.getJsonObject(item, "friend");
		ProfileInfo profileInfo = FriendRepository.parseFriendInfo(object, true);
		FriendProfileStore.getInstance(context).saveProfile(profileInfo);
		FriendProfileStore.getInstance(context).setExpiredAndNotify(profileInfo.name, true);
	}
	
	/**
	 * Saves each listed profile at level 7, with job holding the whole item JSON rather than the
	 * entry. Only profiles not yet stored at level 7 are counted. For example, 3 entries with 1
	 * already stored gives addCount 2.
	 */
	private void handleFriendListBatch(Context context, JSONObject item) {
		JSONArray array = VellaniaUtils.getJsonArray(item, "list");
		int addCount = 0;
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				if (array.isNull(i)) continue;
				try {
					JSONObject object = array.getJSONObject(i);
					ProfileInfo profileInfo = FriendRepository.parseFriendInfo(object, true);
					profileInfo.level = 7;
					profileInfo.job = item.toString();
					if (!FriendProfileStore.getInstance(context).hasProfileOfType(7, profileInfo.name)) {
						FriendProfileStore.getInstance(context).saveProfile(profileInfo);
						addCount++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The message count and the listener event happen only when at least one new profile was
		// saved.
		if (addCount > 0) {
			FriendProfileStore.getInstance(context).addMsgCount(4, addCount);
			handler.sendEmptyMessage(msgFriendAdded);
		}
	}
	
	/**
	 * Overwrites each listed profile as parsed. No level is set and no listeners are told.
	 */
	private void handleFriendListSync(Context context, JSONObject item) {
		JSONArray array = VellaniaUtils.getJsonArray(item, "list");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				if (array.isNull(i)) continue;
				try {
					JSONObject object = array.getJSONObject(i);
					ProfileInfo profileInfo = FriendRepository.parseFriendInfo(object, true);
					FriendProfileStore.getInstance(context).saveProfile(profileInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * A stranger request: the profile is saved at level 0, and a session, a message-center entry
	 * with unread 1, and a chat row are created. The catch keeps a bad item from ending the whole
	 * list in parseNotify.
	 */
	private void handleFriendRequest(Context context, JSONObject item) {
		try {
			JSONObject object = VellaniaUtils.getJsonObject(item, "friend");
			ProfileInfo profile = FriendRepository.parseFriendInfo(object, true);
			profile.level = 0;
			FriendProfileStore.getInstance(context).saveProfile(profile);
	
			DialogInfo c = new DialogInfo();
			c.fdid = profile.name;
			c.name = profile.avatarUrl;
			c.logoUrl = ApiRequestBuilder.buildLargeAvatarUrl(profile.signature);
			long dialogId = ChattingSessionStorage.getInstance(context).saveSession(c);
			String content = c.name + context.getString(R.string.label_message_stranger_add);
			MessageCenter.getInstance(context).saveMessage(context, String.valueOf(dialogId), c.logoUrl, c.name, content, 1, VellaniaUtils.currentTimeMillis(), 0, null);
			ChatListStorage.getInstance(context).insertMessage(dialogId, profile.name, ChatConstants.TYPE_FILE, ChatConstants.STATE_SENT, 1, VellaniaUtils.currentTimeMillis(), content, null, null, null, profile.avatarUrl, null, profile.signature, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void handleAppFriendRequest(Context context, JSONObject item) {
		try {
			JSONObject object = VellaniaUtils.getJsonObject(item, "friend");
			ProfileInfo profile = FriendRepository.parseFriendInfo(object, true);
			// job keeps the whole item so that "appinfo" can be read back from it below.
			profile.job = item.toString();
			FriendProfileStore.getInstance(context).saveProfile(profile);
	
			DialogInfo c = new DialogInfo();
			c.fdid = profile.name;
			c.name = profile.avatarUrl;
			c.logoUrl = ApiRequestBuilder.buildLargeAvatarUrl(profile.signature);
			long dialogId = ChattingSessionStorage.getInstance(context).saveSession(c);
			JSONObject appInfo = VellaniaUtils.getJsonObject(new JSONObject(profile.job), "appinfo");
			String appName = null;
			if (appInfo != null) {
				appName = VellaniaUtils.getJsonString(appInfo, "name");
			}
			// When the app name is missing or empty, the generic text without a name is used.
			String content = appName != null && appName.length() > 0 ? context.getString(R.string.label_message_app_add).replace("%", appName) : context.getString(R.string.label_message_stranger_app_add);
			MessageCenter.getInstance(context).saveMessage(context, String.valueOf(dialogId), c.logoUrl, c.name, content, 1, VellaniaUtils.currentTimeMillis(), 0, null);
			ChatListStorage.getInstance(context).insertMessage(dialogId, profile.name, ChatConstants.TYPE_FILE, ChatConstants.STATE_SENT, 1, VellaniaUtils.currentTimeMillis(), content, null, null, null, profile.avatarUrl, null, profile.signature, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void handleFriendRemoved(Context context, JSONObject item) {
		String fdid = VellaniaUtils.getJsonString(item, "fdid");
		FriendProfileStore.getInstance(context).deleteProfile(fdid);
	}
	
	/**
	 * Saves a level-8 profile each time, but the message count rises only for an fdid not yet
	 * stored at level 8. The listener event fires every time.
	 */
	private void handleHotFriend(Context context, JSONObject item) {
		JSONObject object = VellaniaUtils.getJsonObject(item, "friend");
		
		ProfileInfo profileInfo = FriendRepository.parseFriendInfo(object, true);
		profileInfo.level = 8;
		profileInfo.job = item.toString();
		profileInfo.hometown = VellaniaUtils.getJsonString(item, "sourcemsg");
		profileInfo.hobby = VellaniaUtils.getJsonString(item, "hotselection");
		if (!FriendProfileStore.getInstance(context).hasProfileOfType(8, profileInfo.name)) {
			FriendProfileStore.getInstance(context).addMsgCount(4, 1);
		}
		FriendProfileStore.getInstance(context).saveProfile(profileInfo);
		
		handler.sendEmptyMessage(msgHotFriendAdded);
	}
	
	/**
	 * Like handleFriendRequest, with "sourcemsg" stored in hometown and "hotselection" in hobby.
	 */
	private void handleFriendSourceNotice(Context context, JSONObject item) {
		try {
			JSONObject object = VellaniaUtils.getJsonObject(item, "friend");
			ProfileInfo profile = FriendRepository.parseFriendInfo(object, true);
			profile.level = 0;
			profile.hometown = VellaniaUtils.getJsonString(item, "sourcemsg");
			profile.hobby = VellaniaUtils.getJsonString(item, "hotselection");
			FriendProfileStore.getInstance(context).saveProfile(profile);
	
			DialogInfo c = new DialogInfo();
			c.fdid = profile.name;
			c.name = profile.avatarUrl;
			c.logoUrl = ApiRequestBuilder.buildLargeAvatarUrl(profile.signature);
			long dialogId = ChattingSessionStorage.getInstance(context).saveSession(c);
			String content = context.getString(R.string.label_message_stranger_source).replace("%", c.name);
			MessageCenter.getInstance(context).saveMessage(context, String.valueOf(dialogId), c.logoUrl, c.name, content, 1, VellaniaUtils.currentTimeMillis(), 0, null);
			ChatListStorage.getInstance(context).insertMessage(dialogId, profile.name, ChatConstants.TYPE_FILE, ChatConstants.STATE_SENT, 1, VellaniaUtils.currentTimeMillis(), content, null, null, null, profile.avatarUrl, null, profile.signature, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Like handleFriendRequest, but it also marks the profile expired so that listeners reload it.
	 */
	private void handleFriendAcceptedNotice(Context context, JSONObject item) {
		try {
			JSONObject object = VellaniaUtils.getJsonObject(item, "friend");
			ProfileInfo profile = FriendRepository.parseFriendInfo(object, true);
			profile.level = 0;
			
			FriendProfileStore.getInstance(context).saveProfile(profile);
	    	FriendProfileStore.getInstance(context).setExpiredAndNotify(profile.name, true);
			
			DialogInfo c = new DialogInfo();
			c.fdid = profile.name;
			c.name = profile.avatarUrl;
			c.logoUrl = ApiRequestBuilder.buildLargeAvatarUrl(profile.signature);
			long dialogId = ChattingSessionStorage.getInstance(context).saveSession(c);
			String content = context.getString(R.string.label_message_stranger_accept).replace("%", c.name);
			MessageCenter.getInstance(context).saveMessage(context, String.valueOf(dialogId), c.logoUrl, c.name, content, 1, VellaniaUtils.currentTimeMillis(), 0, null);
			ChatListStorage.getInstance(context).insertMessage(dialogId, profile.name, ChatConstants.TYPE_FILE, ChatConstants.STATE_SENT, 1, VellaniaUtils.currentTimeMillis(), content, null, null, null, profile.avatarUrl, null, profile.signature, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	

}
