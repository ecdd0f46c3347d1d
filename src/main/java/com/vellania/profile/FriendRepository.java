/*
 * Shared access point for friend and profile data. The synchronous fetch methods do an HTTP GET on
 * the calling thread and check the reply's flag for "success". They convert user JSON with
 * parseFriendInfo, cache the result in FriendProfileStore, and return null or false when the
 * request fails. Most void methods pair a new Handler that wraps the caller's listener with a
 * worker thread, start it and return at once; loadFriendsOnce does this only on its first call.
 * The instance is created lazily by getInstance and holds the one flag that loadFriendsOnce
 * checks.
 */
package com.vellania.profile;

import android.content.Context;

import com.vellania.friendsmodel.ContactSynchronizer;
import com.vellania.setting.AppSettingStore;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendRepository {
    static FriendRepository instance = null;
    /**
     * Set by loadFriendsOnce before its thread starts; nothing in this class clears it, so later
     * calls are ignored even if that first load fails.
     */
    boolean initialized = false;

    public static FriendRepository getInstance() {
        if(instance == null) {
            instance = new FriendRepository();
        }

        return instance;
    }

    /**
     * Maps one friend JSON object to a ProfileInfo using the server keys as they stand: "fdid"
     * into name, "dou" into nickname, the nested "name" object into extra, "head" into signature,
     * "sex" into city and so on. The display name goes into avatarUrl and its pinyin into
     * coverUrl. With keepRelation false, a relation value of 1 sets level to 0; otherwise level is
     * not touched here.
     */
    public static ProfileInfo parseFriendInfo(JSONObject json, boolean keepRelation) {
        ProfileInfo info = new ProfileInfo();
        info.name = VellaniaUtils.getJsonString(json, "fdid");
        info.nickname = VellaniaUtils.getJsonString(json, "dou");
        info.extra = VellaniaUtils.getJsonObject(json, "name");
        String name = VellaniaUtils.getJsonString(info.extra, "name");
        String remark = VellaniaUtils.getJsonString(info.extra, "remark");
        String system = VellaniaUtils.getJsonString(info.extra, "system");
        // The display name prefers a non-empty remark, then a non-empty name, then the system
        // name, each with its matching pinyin key; e.g. remark "" and name "Ann" pick "Ann" and
        // the "pinyin" value. The system name is used even when it is null or empty.
        if(remark != null && remark.length() > 0) {
            info.avatarUrl = remark;
            info.coverUrl = VellaniaUtils.getJsonString(info.extra, "remarkpinyin");
        } else if(name != null && name.length() > 0) {
            info.avatarUrl = name;
            info.coverUrl = VellaniaUtils.getJsonString(info.extra, "pinyin");
        } else {
            info.avatarUrl = system;
            info.coverUrl = VellaniaUtils.getJsonString(info.extra, "systempinyin");
        }

        // The "signature" key goes into birthday and the "birthday" key into province, so readers
        // must use these field names, not the JSON keys.
        info.birthday = VellaniaUtils.getJsonString(json, "signature");
        info.signature = VellaniaUtils.getJsonString(json, "head");
        info.city = VellaniaUtils.getJsonString(json, "sex");
        info.province = VellaniaUtils.getJsonString(json, "birthday");
        info.score = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(json, "ifsendmsg"));
        info.gender = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(json, "ifblack"));
        int relation = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(json, "relation"));
        info.score = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(json, "ifsendmsg"));
        if(!keepRelation && relation == 1) {
            info.level = 0;
        }

        return info;
    }

    /**
     * Loads one user's profile with the requested fields and blocks the calling thread for the
     * request. Returns null when the body is empty, the flag is not "success" or the request or
     * parsing throws.
     */
    public ProfileInfo fetchUserInfo(Context context, String userId, JSONArray fields) {
        ProfileInfo info = null;

        try {
            String url = ApiRequestBuilder.buildUserInfoUrl(context, userId, fields);
            byte[] data = HttpUtils.getData(url);
            // A null or empty body leaves info null without an exception.
            if(data != null && data.length > 0) {
                String response = new String(data);
                LogUtil.logVerbose("getUserInfo", response);
                JSONObject json = new JSONObject(response);
                String flag = VellaniaUtils.getJsonString(json, "flag");
                if(flag != null && flag.equals("success")) {
                    JSONObject dataObject = VellaniaUtils.getJsonObject(json, "data");
                    JSONObject user = VellaniaUtils.getJsonObject(dataObject, "user");
                    info = parseFriendInfo(user, false);
                    // Any exception from these store calls is swallowed by the catch below, and
                    // info is still returned because it was assigned first.
                    FriendProfileStore.getInstance(context).saveProfile(info);
                    FriendProfileStore.getInstance(context).setExpiredAndNotify(info.name, true);
                    FriendProfileStore.getInstance(context).setExpired(info.name, false);
                }
            }
        } catch (Exception e) {
        }

        return info;
    }

    /**
     * Works like fetchUserInfo but returns the whole "data" object. Its "personal" member is
     * parsed and cached, and the data object is also stored as a string with setUserInfo.
     */
    public JSONObject fetchPersonalInfo(Context context, String userId) {
        JSONObject result = null;

        try {
            String url = ApiRequestBuilder.buildUserIndexUrl(context, userId);
            byte[] data = HttpUtils.getData(url);
            if(data != null && data.length > 0) {
                String response = new String(data);
                LogUtil.logVerbose("getUserInfo", response);
                JSONObject json = new JSONObject(response);
                String flag = VellaniaUtils.getJsonString(json, "flag");
                if(flag != null && flag.equals("success")) {
                    JSONObject dataObject = VellaniaUtils.getJsonObject(json, "data");
                    // result is assigned before parsing and caching, so it is returned even if a
                    // later step throws.
                    result = dataObject;
                    ProfileInfo info = parseFriendInfo(VellaniaUtils.getJsonObject(dataObject, "personal"), false);
                    FriendProfileStore.getInstance(context).saveProfile(info);
                    FriendProfileStore.getInstance(context).setExpiredAndNotify(info.name, true);
                    FriendProfileStore.getInstance(context).setExpired(info.name, false);
                    FriendProfileStore.getInstance(context).setUserInfo(info.name, dataObject.toString());
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns at once; the listener hears back only through the handler after the started thread
     * posts to it.
     */
    public void loadFriendGroups(Context context, ProfileRefreshListener listener) {
        DelBlackListCallbackHandler handler = new DelBlackListCallbackHandler(listener);
        GetBlackListThread thread = new GetBlackListThread(context,handler);
        thread.start();
    }

    public void loadFriendsOnce(Context context, ProfilePhotoListener listener) {
        // Empty branch: a second call does nothing, and the listener passed to it is not used.
        if(this.initialized) {
        } else {
            this.initialized = true;
            ActionResultHandler handler = new ActionResultHandler(this,listener);
            PermissionCheckTask thread = new PermissionCheckTask(this,context,handler);
            thread.start();
        }
    }

    /**
     * Downloads the full friend list on the calling thread and caches each entry, with level
     * forced to 0, inside an AppSettingStore transaction. Returns true only when the flag is
     * "success" and every entry was saved.
     */
    public boolean loadFriendList(Context context) {
        boolean success = false;

        try {
            // The self profile is saved before the network call, so it is saved even when the
            // download below fails.
            FriendProfileStore.getInstance(context).saveSelfProfile(context.getString(2131493159));
            String url = ApiRequestBuilder.buildFriendListUrl(context);
            byte[] data = HttpUtils.getData(url);
            if(data != null && data.length > 0) {
                String response = new String(data);
                LogUtil.logVerbose("getFriendList", response);
                JSONObject json = new JSONObject(response);
                String flag = VellaniaUtils.getJsonString(json, "flag");
                if(flag != null && flag.equals("success")) {
                    JSONObject dataObject = VellaniaUtils.getJsonObject(json, "data");
                    JSONArray list = VellaniaUtils.getJsonArray(dataObject, "list");
                    AppSettingStore.getInstance(context).beginTransaction();

                    // A missing "list" skips the loop, so an empty transaction still counts as
                    // success.
                    for(int index = 0; list != null && index < list.length(); ++index) {
                        JSONObject item = list.getJSONObject(index);
                        ProfileInfo info = parseFriendInfo(item, false);
                        // Overrides whatever parseFriendInfo set, so every cached friend from this
                        // list has level 0.
                        info.level = 0;
                        FriendProfileStore.getInstance(context).saveProfile(info);
                    }

                    // Marked successful only after every entry in the loop has been saved.
                    AppSettingStore.getInstance(context).setTransactionSuccessful();
                    AppSettingStore.getInstance(context).endTransaction();
                    AppSettingStore.getInstance(context).setFriendsListLoad();
                    success = true;
                }
            }
        } catch (Exception e) {
        }

        return success;
    }

    public void fetchAlbums(Context context, String userId, ProfileEventListener listener) {
        AddBlackListCallbackHandler handler = new AddBlackListCallbackHandler(listener,userId);
        AddBlackListThread thread = new AddBlackListThread(context,userId,handler);
        thread.start();
    }

    public void fetchAlbumPhotos(Context context, String userId, ProfileRequestListener listener) {
        DeleteAlbumHandler handler = new DeleteAlbumHandler(this,listener);
        AllowAddFriendThread thread = new AllowAddFriendThread(context,userId,handler);
        thread.start();
    }

    public void deleteAlbum(Context context, String albumId, ProfileActionListener listener) {
        ProfileActionHandler handler = new ProfileActionHandler(this,listener);
        // DeleteAlbumThread posts 1 on success and 0 or -1 otherwise; ProfileActionHandler
        // receives these codes.
        DeleteAlbumThread thread = new DeleteAlbumThread(this,context,albumId,handler);
        thread.start();
    }

    public void syncFriendList(Context context, ProfileStatusListener listener) {
        // The returned synchronizer is discarded; only the getInstance call itself happens before
        // the thread starts.
        ContactSynchronizer.getInstance(context);
        CheckFriendCallbackHandler handler = new CheckFriendCallbackHandler(listener);
        CheckFriendThread thread = new CheckFriendThread(context,handler);
        thread.start();
    }

    public void fetchAlbumCover(Context context, String userId, ProfileSaveListener listener) {
        UnblockFriendCallbackHandler handler = new UnblockFriendCallbackHandler(listener,userId);
        DelBlackListThread thread = new DelBlackListThread(context,userId,handler);
        thread.start();
    }

    public void fetchDiaries(Context context, String userId, ProfileDeleteListener listener) {
        AddFriendHandler handler = new AddFriendHandler(this,listener);
        DelFriendTask thread = new DelFriendTask(this,context,userId,handler);
        thread.start();
    }

    public void fetchPhotoList(Context context, String userId, ProfileTextListener listener) {
        DelSocialImageCallbackHandler handler = new DelSocialImageCallbackHandler(listener);
        DelSocialImageThread thread = new DelSocialImageThread(context,userId,handler);
        thread.start();
    }

    /**
     * AlbumListHandler uses the default Handler constructor, so it binds to the calling thread's
     * Looper; call this from a thread that has one, such as the main thread. pageIndex goes
     * straight to the URL builder. PhotoGridView passes the last album's id as groupId and 20 as
     * pageIndex.
     */
    public void fetchAlbumList(Context context, String userId, String groupId, int pageIndex, ProfileItemsListener listener) {
        AlbumListHandler handler = new AlbumListHandler(this,listener);
        AlbumListThread thread = new AlbumListThread(this,context,userId,groupId,pageIndex,handler);
        thread.start();
    }

    public void fetchAlbumPhotoList(Context context, String userId, String albumId, int page, ProfileTagListener listener) {
        ShakeResultHandler handler = new ShakeResultHandler(this,listener);
        ShakeUserTask thread = new ShakeUserTask(this,context,userId,albumId,page,handler);
        thread.start();
    }

    public void fetchFriendDetail(Context context, String userId, ProfileDetailListener listener) {
        GetFriendInfoByMobileCallbackHandler handler = new GetFriendInfoByMobileCallbackHandler(listener);
        GetFriendInfoByMobileThread thread = new GetFriendInfoByMobileThread(context,userId,handler);
        thread.start();
    }

    /**
     * lastId, start and count are forwarded unchanged to the task.
     */
    public void fetchPhotosPage(Context context, String userId, String lastId, int start, int count, ProfileNearbyListener listener) {
        NearbyResultHandler handler = new NearbyResultHandler(this,listener);
        GetPositionListTask thread = new GetPositionListTask(this,context,userId,lastId,start,count,handler);
        thread.start();
    }

    public void fetchFriendStatus(Context context, String userId, String value, ProfileJsonListener listener) {
        UserResultHandler handler = new UserResultHandler(this,listener);
        GetUserInfoTask thread = new GetUserInfoTask(this,context,userId,value,handler);
        thread.start();
    }

    public void fetchFriendStatusAlt(Context context, String userId, String value, ProfileJsonListener listener) {
        JsonResultHandler handler = new JsonResultHandler(this,listener);
        GetUserIndexOutsiteTask thread = new GetUserIndexOutsiteTask(this,context,userId,value,handler);

        thread.start();
    }

    public void submitBatch(Context context, String userId, JSONArray items, ProfileDataListener2 listener) {
        UserInfoHandler handler = new UserInfoHandler(this,listener);
        ContactSearchTask thread = new ContactSearchTask(this,context,userId,items,handler);
        thread.start();
    }

    /**
     * All seven strings are forwarded unchanged to AddFriendTask in this order.
     */
    public void fetchShareDetail(Context context, String userId, String code, String type, String content, String extra, String source, ProfileOperationListener listener) {
        ProfileOperationCallbackHandler handler = new ProfileOperationCallbackHandler(listener);
        AddFriendTask thread = new AddFriendTask(this,context,userId,code,type,content,extra,source,handler);
        thread.start();
    }

    public void fetchProfileData(Context context, String userId, ProfileMultiListener listener) {
        ProfileDataHandler handler = new ProfileDataHandler(this,listener);
        GetSocialInfoThread thread = new GetSocialInfoThread(context,userId,handler);
        thread.start();
    }

    public void fetchGuestbook(Context context, String userId, ProfileDataListener2 listener) {
        ProfileLoadHandler handler = new ProfileLoadHandler(this,listener);
        ProfileLoadThread thread = new ProfileLoadThread(this,context,userId,handler);
        thread.start();
    }

    public void fetchMessages(Context context, String userId, ProfileUserListener listener) {
        SearchResultHandler handler = new SearchResultHandler(this,listener);
        SearchFriendTask thread = new SearchFriendTask(this,context,userId,handler);
        thread.start();
    }

    public void fetchVisitors(Context context, String userId, ProfileTitleListener listener) {
        StringResultHandler handler = new StringResultHandler(this,listener);
        SetUserHeadTask thread = new SetUserHeadTask(this,context,userId,handler);
        thread.start();
    }

    public void fetchRemark(Context context, String userId, String remark, ProfileInputListener listener) {
        EditRemarkCallbackHandler handler = new EditRemarkCallbackHandler(listener);
        EditRemarkThread thread = new EditRemarkThread(context,userId,remark,handler);
        thread.start();
    }

    public void sendFriendRequest(Context context, String userId, String reason, String content, String extra, ProfileStateListener listener) {
        EditUserInfoCallbackHandler handler = new EditUserInfoCallbackHandler(listener);
        BadReportThread thread = new BadReportThread(context,userId,reason,content,extra,handler);
        thread.start();
    }

    /**
     * The keys and values arrays are forwarded as given.
     */
    public void uploadPhotos(Context context, String[] keys, String[] values, ProfileSelectListener listener) {
        GetSocialInfoCallbackHandler handler = new GetSocialInfoCallbackHandler(listener);
        EditUserInfoThread thread = new EditUserInfoThread(context,keys,values,handler);
        thread.start();
    }
}
