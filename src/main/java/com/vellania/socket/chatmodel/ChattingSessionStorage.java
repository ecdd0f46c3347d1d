/*
 * Persists chat sessions as rows of the chattingsession_info table through InfoStorage and reads
 * them back as DialogInfo objects; a shared instance comes from getInstance. Rows are addressed by
 * the local _id or by dialogid or fdid, with string keys quoted through sqlLiteral before being
 * concatenated into the where clause. saveSession is the upsert: findIdByInfo picks the row, then
 * it updates or inserts. Members live as a JSON array string in the members column; addMembers and
 * removeMember read the row, edit the array in memory and write the whole string back.
 */
package com.vellania.socket.chatmodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.vellania.core.CommonClass;
import com.vellania.engine.MessageCenter;
import com.vellania.util.InfoStorage;
import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingSessionStorage {
	
	/**
	 * Created lazily on the first getInstance call; the constructor is public, so new can still
	 * make separate instances.
	 */
	private static ChattingSessionStorage instance = null;
	
	private String logTag = "ChattingSessionInfoStorage";
	InfoStorage database = null;
	/**
	 * Only saveSession synchronizes on this; the single-column update methods do not take it.
	 */
	Object lock = new Object();
	Context context;
	
	public ChattingSessionStorage(Context context) {
		database = InfoStorage.getInstance(context);
		// Holding the application context rather than the caller's means the long-lived instance
		// keeps no reference to the caller.
		this.context = context.getApplicationContext();
	}
	
	public static synchronized ChattingSessionStorage getInstance(Context context) {
		if (instance == null)
			instance = new ChattingSessionStorage(context);
		
		return instance;
	}
	
	/**
	 * null becomes the quoted text 'null', so it matches a stored string "null" rather than SQL
	 * NULL; other values go through sqlEscapeString, which wraps them in single quotes and doubles
	 * inner ones: a'b becomes 'a''b'.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? "'null'" : DatabaseUtils.sqlEscapeString(value);
	}
	
	/**
	 * Linear scan for a stored member whose fdid equals memberFdid; an empty memberFdid never
	 * matches. Needs sessionInfo.members non-null, and a JSONException propagates if any entry is
	 * not an object with fdid.
	 */
	private boolean containsMember(DialogInfo sessionInfo, String memberFdid) throws JSONException {
		boolean existMember = false;
		for (int i = 0 ; i < sessionInfo.members.length(); i++) {
			String fdid = sessionInfo.members.getJSONObject(i).getString("fdid");
			if (memberFdid.length() > 0 && memberFdid.equals(fdid)) {
				existMember = true;
				break;
			}
		}
		
		return existMember;
	}
	
	/**
	 * Upsert under lock, so two concurrent saves of the same session cannot both miss the lookup
	 * and insert twice. Returns the existing _id on update, otherwise what insertRecord returns.
	 */
	public long saveSession(DialogInfo sessionInfo) {
		synchronized(lock) {
			int sessionId = findIdByInfo(sessionInfo);
			
			ContentValues values = new ContentValues();
			values.put("dialogid", sessionInfo.dialogId);
			values.put("fdid", sessionInfo.fdid);
			values.put("name", sessionInfo.name);
			values.put("remarkname", sessionInfo.remarkName);
			values.put("createuserfdid", sessionInfo.createUserFdid);
			values.put("logourl", sessionInfo.logoUrl);
			values.put("notify", sessionInfo.notify ? 1 : 0);
			values.put("isgetcircleinfo", sessionInfo.circleInfoFetched ? 1 : 0);
			values.put("showfromicon", sessionInfo.showFromIcon ? 1 : 0);
			values.put("showname", sessionInfo.showName ? 1 : 0);
			
			// Left out when null, so an update keeps the stored members instead of clearing them.
			if (sessionInfo.members != null)
				values.put("members", sessionInfo.members.toString());
			
			long id = -1;
			if (sessionId == -1) {
				// lastvisittime is written only on insert, using the caller's value or the current
				// time when it is 0; updates keep the stored time.
				values.put("lastvisittime", sessionInfo.lastVisitTime != 0 ? sessionInfo.lastVisitTime : CommonClass.getCurrentTime());
				id = database.insertRecord("chattingsession_info", null, values);
				LogUtil.logVerbose(logTag, "create session id:" + id);
			} else {
				database.updateRecord("chattingsession_info", values, "_id=" + sessionId, null);
				id = sessionId;
				LogUtil.logVerbose(logTag, "modify session id:" + id);
			}
			
			return id;
		}
	}
	
	/**
	 * The first non-empty key wins, in the order dialogId, fdid, labelId; with all three empty,
	 * where stays null and is passed as such to queryRecords. Returns the first matching _id or
	 * -1.
	 */
	public long findSessionId(String fdid, String labelId, String dialogId) {
		String where = null;
		if (dialogId != null && dialogId.length() > 0)
			where = "dialogid=" + sqlLiteral(dialogId);
		else
		if (fdid != null && fdid.length() > 0)
			where = "fdid=" + sqlLiteral(fdid);
		else
		if (labelId != null && labelId.length() > 0)
			where = "labelid=" + sqlLiteral(labelId);
		
		Cursor cursor = database.queryRecords("chattingsession_info", where, null, null);
		long sessionId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				sessionId = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}
		return sessionId;
	}
	
	/**
	 * Most recently visited first; the caller owns the cursor and must close it.
	 */
	public Cursor queryAllSessions() {
		return database.queryRecords("chattingsession_info", null, null, "lastvisittime desc");
	}
	
	/**
	 * Maps the first row with this dialogid to a DialogInfo, or returns null. Null columns fall
	 * back to notify on, showName off, showFromIcon on and circleInfoFetched off; a members string
	 * that fails to parse is printed and leaves members null.
	 */
	public DialogInfo getSessionByDialogId(String dialogId) {
		DialogInfo sessionInfo = null;
		if (sessionInfo == null) {
			String where = "dialogid=" + sqlLiteral(dialogId);
			Cursor cursor = database.queryRecords("chattingsession_info", where, null, null);
			if (cursor.moveToFirst()) {
				int colId = cursor.getColumnIndex("_id");
				int coldialogId = cursor.getColumnIndex("dialogid");
				int colFdid = cursor.getColumnIndex("fdid");
				int colName = cursor.getColumnIndex("name");
				int colCreateUserFdid = cursor.getColumnIndex("createuserfdid");
				int colLogoUrl = cursor.getColumnIndex("logourl");
				int colMembers = cursor.getColumnIndex("members");
				int colNotify = cursor.getColumnIndex("notify");
				int colShowName = cursor.getColumnIndex("showname");
				int colShowFromIcon = cursor.getColumnIndex("showfromicon");
				int colCircleInfoFetched = cursor.getColumnIndex("isgetcircleinfo");
				int colRemarkName = cursor.getColumnIndex("remarkname");
				sessionInfo = new DialogInfo();
				sessionInfo.id = cursor.isNull(colId) ? null : cursor.getLong(colId);
				sessionInfo.dialogId = cursor.isNull(coldialogId) ? null : cursor.getString(coldialogId);
				sessionInfo.fdid = cursor.isNull(colFdid) ? null : cursor.getString(colFdid);
				sessionInfo.name = cursor.isNull(colName) ? null : cursor.getString(colName);
				sessionInfo.remarkName = cursor.isNull(colRemarkName) ? null : cursor.getString(colRemarkName);
				sessionInfo.createUserFdid = cursor.isNull(colCreateUserFdid) ? null : cursor.getString(colCreateUserFdid);
				sessionInfo.logoUrl = cursor.isNull(colLogoUrl) ? null : cursor.getString(colLogoUrl);
				
				int notify = cursor.isNull(colNotify) ? 1 : cursor.getInt(colNotify);
				//昵称显示状态默认为不显示
				int showName = cursor.isNull(colShowName) ? 0 : cursor.getInt(colShowName);
				int showFromIcon = cursor.isNull(colShowFromIcon) ? 1 : cursor.getInt(colShowFromIcon);
				int circleInfoFetchd = cursor.isNull(colCircleInfoFetched) ? 0 : cursor.getInt(colCircleInfoFetched);
				sessionInfo.notify = (notify == 1);
				sessionInfo.showFromIcon = (showFromIcon == 1);
				sessionInfo.showName = (showName == 1);
				sessionInfo.circleInfoFetched = (circleInfoFetchd == 1);
				
				String members = cursor.isNull(colMembers) ? null : cursor.getString(colMembers);
				if (members != null) {
					try {
						sessionInfo.members = new JSONArray(members);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			cursor.close();
		}
		if (sessionInfo == null)
			LogUtil.logVerbose(logTag, "get ChattingSessionInfo null");

		return sessionInfo;
	}
	
	/**
	 * Stamps the current time; queryAllSessions sorts by this column, so the session moves to the
	 * top of that list.
	 */
	public void updateLastVisitTime(long sessionId) {
		String where = "_id=" + sessionId;
		ContentValues values = new ContentValues();
		values.put("lastvisittime", CommonClass.getCurrentTime());
		database.updateRecord("chattingsession_info", values, where, null);
	}
	
	/**
	 * Clears the unread count of the session's row in the message list (MessageCenter keys the
	 * row by the session id).
	 */
	public void clearUnread(long sessionId) {
		MessageCenter.getInstance(context).setCount(context, String.valueOf(sessionId), 0);
	}
	
	public void updateEditType(long sessionId, int editType) {
		String where = "_id=" + sessionId;
		ContentValues values = new ContentValues();
		values.put("edittype", editType);
		database.updateRecord("chattingsession_info", values, where, null);
	}
	
	public void updateLogoUrl(long sessionId, String logoUrl) {
		String where = "_id=" + sessionId;
		ContentValues values = new ContentValues();
		values.put("logourl", logoUrl);
		database.updateRecord("chattingsession_info", values, where, null);
	}
	
	/**
	 * Merges into the stored array: each non-null entry is appended only if its fdid is not yet
	 * present, and appended entries count for later checks, so [{fdid:a},{fdid:a}] into a stored
	 * [] adds a once. If the row has no members yet, the incoming array is stored unchecked. Any
	 * exception during the merge, such as an entry without fdid, abandons the write; a null
	 * argument or missing row does nothing.
	 */
	public void addMembers(long sessionId, JSONArray members) {
		if (members != null) {
			DialogInfo sessionInfo = getSessionById(sessionId);
			if (sessionInfo != null) {
				String where = "_id=" + sessionId;
				if (sessionInfo.members != null) {
					try {
						for (int i = 0; i < members.length(); i++) {
							if (!members.isNull(i)) {
								JSONObject member = members.getJSONObject(i);
								if (!containsMember(sessionInfo, member.getString("fdid")))
									sessionInfo.members.put(member);
							}
						}
						ContentValues values = new ContentValues();
						values.put("members", sessionInfo.members.toString());
						database.updateRecord("chattingsession_info", values, where, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ContentValues values = new ContentValues();
					values.put("members", members.toString());
					database.updateRecord("chattingsession_info", values, where, null);
				}
			}
		}
	}
	
	public void updateShowFromIcon(long sessionId, boolean showFromIcon) {
		String where = "_id=" + sessionId;
		ContentValues values = new ContentValues();
		values.put("showfromicon", showFromIcon ? 1 : 0);
		database.updateRecord("chattingsession_info", values, where, null);
	}	
	
	/**
	 * Rewrites members without every entry whose fdid equals fdid, dropping null entries as well;
	 * an empty fdid keeps all non-null entries. For [{fdid:a},null,{fdid:b}] and fdid a the stored
	 * array becomes [{fdid:b}]. A JSONException leaves the row untouched; a null fdid, unknown
	 * dialogId or absent members does nothing.
	 */
	public void removeMember(String dialogId, String fdid) {
		if (fdid != null) {
			DialogInfo sessionInfo = getSessionByDialogId(dialogId);
			if (sessionInfo != null) {
				String where = "_id=" + sessionInfo.id;
				if (sessionInfo.members != null) {
					try {
						JSONArray filteredMembers = new JSONArray();
						JSONObject member;
						for (int i = 0; i < sessionInfo.members.length(); i++) {
							member = sessionInfo.members.isNull(i) ? null : sessionInfo.members.getJSONObject(i);
							if (member != null) {
								String _fdid = sessionInfo.members.getJSONObject(i).getString("fdid");
								if (fdid.length() <= 0 || !fdid.equals(_fdid))
									filteredMembers.put(member);
							}
						}
						sessionInfo.members = null;
						sessionInfo.members = filteredMembers;
						ContentValues values = new ContentValues();
						values.put("members", sessionInfo.members.toString());
						database.updateRecord("chattingsession_info", values, where, null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Resolves the dialog id to _id through findSessionId, then merges; an unknown dialog is
	 * ignored.
	 */
	public void addMembersByDialogId(String dialogId, JSONArray members) {
		long sessionId = findSessionId(null, null, dialogId);
		if (sessionId != -1)
			addMembers(sessionId, members);
	}

	/**
	 * Updates every row with this dialogid, whereas the lookups use only the first match.
	 */
	public void updateNotifyByDialogId(String dialogId, boolean notify) {
		String where = "dialogid=" + sqlLiteral(dialogId);
		ContentValues values = new ContentValues();
		values.put("notify", notify ? 1 : 0);
		database.updateRecord("chattingsession_info", values, where, null);
	}

	/**
	 * Lookup behind saveSession: fdid wins over dialogId here, the reverse of findSessionId, so a
	 * session with both set is matched by fdid. Returns the first matching _id or -1.
	 */
	public int findIdByInfo(DialogInfo sessionInfo) {
		String where = null;
		if (sessionInfo.fdid != null && sessionInfo.fdid.length() > 0)
			where = "fdid=" + sqlLiteral(sessionInfo.fdid);
		else
		if (sessionInfo.dialogId != null && sessionInfo.dialogId.length() > 0)
			where = "dialogid=" + sqlLiteral(sessionInfo.dialogId);
		
		Cursor cursor = database.queryRecords("chattingsession_info", where, null, null);
		int id = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}
		return id;
	}
	
	/**
	 * A null fdid is matched against the text 'null' via sqlLiteral.
	 */
	public int findIdByFdid(String fdid) {
		String where = "fdid=" + sqlLiteral(fdid);
		Cursor cursor = database.queryRecords("chattingsession_info", where, null, null);
		int id = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}
		return id;
	}

	/**
	 * Returns whatever updateRecord returns for the dialogid match.
	 */
	public int updateNameByDialogId(String dialogId, String name) {
		String where = "dialogid=" + sqlLiteral(dialogId);
		ContentValues values = new ContentValues();
		values.put("name", name);
		return database.updateRecord("chattingsession_info", values, where, null);
	}

	public void deleteSession(long sessionId) {
		String where = "_id=" + sessionId;
		database.deleteRecord("chattingsession_info", where, (String[])null);
	}

	public void updateName(long localId, String name) {
		String where = "_id=" + localId;
		ContentValues values = new ContentValues();
		values.put("name", name);
		database.updateRecord("chattingsession_info", values, where, null);
		LogUtil.logVerbose(logTag, "session name update:" + localId + "," + name);
	}

	public void updateShowName(long localId, boolean showName) {
		String where = "_id=" + localId;
		ContentValues values = new ContentValues();
		values.put("showname", showName ? 1 : 0);
		database.updateRecord("chattingsession_info", values, where, null);
	}

	public void updateShowNameByDialogId(String dialogId, boolean showName) {
		String where = "dialogid=" + sqlLiteral(dialogId);
		ContentValues values = new ContentValues();
		values.put("showname", showName ? 1 : 0);
		database.updateRecord("chattingsession_info", values, where, null);
	}

	public int updateLogoUrlByDialogId(String dialogId, String logoUrl) {
		String where = "dialogid=" + sqlLiteral(dialogId);
		ContentValues values = new ContentValues();
		values.put("logourl", logoUrl);
		return database.updateRecord("chattingsession_info", values, where, null);
	}
	
	public void updateShowFromIconByDialogId(String dialogId, boolean showFromIcon) {
		String where = "dialogid=" + sqlLiteral(dialogId);
		ContentValues values = new ContentValues();
		values.put("showfromicon", showFromIcon ? 1 : 0);
		database.updateRecord("chattingsession_info", values, where, null);
	}

	/**
	 * False when the row is missing or the column is null; only a stored 1 counts as fetched.
	 */
	public boolean isCircleInfoFetched(long sessionId) {
		boolean fetched = false;
		String where = "_id=" + sessionId;
		int colIndex;
		Cursor cursor = database.queryRecords("chattingsession_info", where, null, null);
		if (cursor.moveToFirst()) {
			colIndex = cursor.getColumnIndex("isgetcircleinfo");
			fetched = (cursor.isNull(colIndex) ? 0 : cursor.getInt(colIndex)) == 1;
		}
		cursor.close();
		return fetched;
	}

	public void updateNotify(long id, boolean notify) {
		String where = "_id=" + id;
		ContentValues values = new ContentValues();
		values.put("notify", notify ? 1 : 0);
		database.updateRecord("chattingsession_info", values, where, null);
	}

	public int updateNameByFdid(String fdid, String name) {
		String where = "fdid=" + sqlLiteral(fdid);
		ContentValues values = new ContentValues();
		values.put("name", name);
		return database.updateRecord("chattingsession_info", values, where, null);
	}

	/**
	 * Falls back to ChatConstants.SOURCE_ALBUM when there is no row or the column is null.
	 */
	public int getEditType(long sessionId) {
		int editType = ChatConstants.SOURCE_ALBUM;
		String where = "_id=" + sessionId;
		Cursor cursor = database.queryRecords("chattingsession_info", where, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int colIndex = cursor.getColumnIndex("edittype");
				editType = cursor.isNull(colIndex) ? ChatConstants.SOURCE_ALBUM : cursor.getInt(colIndex);
			}
			cursor.close();
		}
		return editType;
	}

	/**
	 * Same column mapping and defaults as getSessionByDialogId, selected by _id instead.
	 */
	public DialogInfo getSessionById(long sessionId) {
		DialogInfo sessionInfo = null;
		if (sessionInfo == null) {
			String where = "_id=" + sessionId;
			Cursor cursor = database.queryRecords("chattingsession_info", where, null, null);
			if (cursor.moveToFirst()) {
				int colId = cursor.getColumnIndex("_id");
				int coldialogId = cursor.getColumnIndex("dialogid");
				int colFdid = cursor.getColumnIndex("fdid");
				int colName = cursor.getColumnIndex("name");
				int colCreateUserFdid = cursor.getColumnIndex("createuserfdid");
				int colLogoUrl = cursor.getColumnIndex("logourl");
				int colMembers = cursor.getColumnIndex("members");
				int colNotify = cursor.getColumnIndex("notify");
				int colShowName = cursor.getColumnIndex("showname");
				int colShowFromIcon = cursor.getColumnIndex("showfromicon");
				int colCircleInfoFetched = cursor.getColumnIndex("isgetcircleinfo");
				int colRemarkName = cursor.getColumnIndex("remarkname");
				sessionInfo = new DialogInfo();
				sessionInfo.id = cursor.isNull(colId) ? null : cursor.getLong(colId);
				sessionInfo.dialogId = cursor.isNull(coldialogId) ? null : cursor.getString(coldialogId);
				sessionInfo.fdid = cursor.isNull(colFdid) ? null : cursor.getString(colFdid);
				sessionInfo.name = cursor.isNull(colName) ? null : cursor.getString(colName);
				sessionInfo.remarkName = cursor.isNull(colRemarkName) ? null : cursor.getString(colRemarkName);
				sessionInfo.createUserFdid = cursor.isNull(colCreateUserFdid) ? null : cursor.getString(colCreateUserFdid);
				
				sessionInfo.logoUrl = cursor.isNull(colLogoUrl) ? null : cursor.getString(colLogoUrl);
				
				int notify = cursor.isNull(colNotify) ? 1 : cursor.getInt(colNotify);
				//昵称显示状态默认为不显示
				int showName = cursor.isNull(colShowName) ? 0 : cursor.getInt(colShowName);
				int showFromIcon = cursor.isNull(colShowFromIcon) ? 1 : cursor.getInt(colShowFromIcon);
				int circleInfoFetchd = cursor.isNull(colCircleInfoFetched) ? 0 : cursor.getInt(colCircleInfoFetched);
				sessionInfo.notify = (notify == 1);
				sessionInfo.showFromIcon = (showFromIcon == 1);
				sessionInfo.showName = (showName == 1);
				sessionInfo.circleInfoFetched = (circleInfoFetchd == 1);
				
				String members = cursor.isNull(colMembers) ? null : cursor.getString(colMembers);
				if (members != null) {
					try {
						sessionInfo.members = new JSONArray(members);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			cursor.close();
		}
		if (sessionInfo == null)
			LogUtil.logVerbose(logTag, "get ChattingSessionInfo null");

		return sessionInfo;
	}

	/**
	 * Defaults to true when no row has this id; otherwise only a stored 1 means on.
	 */
	public boolean isNotifyOn(long sessionId) {
		boolean notify = true;
		String where = "_id=" + sessionId;
		Cursor cursor = database.queryRecords("chattingsession_info", where, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				notify = (cursor.getInt(cursor.getColumnIndex("notify")) == 1);
			
			cursor.close();
		}
		return notify;
	}
}
