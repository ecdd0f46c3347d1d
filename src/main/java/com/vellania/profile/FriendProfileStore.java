/*
 * Keeps friend profile rows in the friends_profile table of the InfoStorage database and converts
 * them to and from ProfileInfo objects. Rows are found by fdid or by type, and the searches sort
 * by nameindex, the character code of the first letter of the showpinyin text or of '#' for
 * anything else. Writers fill a ContentValues set and update by fdid or type; most of them notify
 * EventDispatcher only when a row changed, and saveProfile inserts when its update changed
 * nothing. Search and list methods return open cursors that the caller must close, while lookups
 * close theirs before returning. Type 0 rows are the ones contact searches return, saveSelfProfile
 * writes the type 4 row, and deleteProfile turns a blacklisted row into type 12.
 */
package com.vellania.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.vellania.core.CommonClass;
import com.vellania.friendsmodel.EventDispatcher;
import com.vellania.util.AppConfig;
import com.vellania.util.InfoStorage;
import com.vellania.util.LogUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendProfileStore{
	/**
	 * Storage reached through InfoStorage.getInstance; every query and write below goes through
	 * it.
	 */
	private InfoStorage database = null;
	private static FriendProfileStore instance = null;

	public FriendProfileStore(Context ctx){
		database = InfoStorage.getInstance(ctx);
	}

	/**
	 * Returns the shared store, creating it on the first call; later calls ignore their Context
	 * argument.
	 */
	public static FriendProfileStore getInstance(Context ctx){
		if(instance == null){
			instance = new FriendProfileStore(ctx);
		}

		return instance;
	}

	/**
	 * Adds up msgcount over all type 4 rows with one SUM query and returns 0 if the cursor holds
	 * no row.
	 */
	public int getTotalMsgCount(){
		int total = 0;
		String where = "type=4";
		String sqlSum = "select sum(msgcount) from friends_profile where " + where;
		Cursor cursor = database.rawQueryRecords(sqlSum, null);
		if (cursor.moveToFirst()) { 
			total = cursor.getInt(0); 
		} 
		cursor.close();
		return total;
	}

	/**
	 * Counts type 0 rows not marked ifblack=1 whose nameindex is below index. For example index 66
	 * ('B') counts rows filed under '#' (35) and 'A' (65). A NULL ifblack makes the SQL comparison
	 * unknown, so such rows are not counted either.
	 */
	public int countFriendsBeforeIndex(int index){
		String where = "";
		where += "ifblack<> 1 and ";
		where += "type=0";
		where += " and nameindex<" + index;
		Cursor cursor = database.queryRecords(table_friends_profile, where, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * Name of the only table this store reads or writes.
	 */
	private static final String table_friends_profile = "friends_profile";
	
	/**
	 * Wraps a value as an SQL string literal with inner quotes doubled, used for the fdid
	 * conditions. String.valueOf turns null into the text null, so a null id is compared with that
	 * text, not with SQL NULL.
	 */
	private static String quoteSql(String value){
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Returns an open cursor over type 0 and type 4 rows, ordered by nameindex, for the caller to
	 * close. A non-empty keyword must match showname or showpinyin, and a non-empty groupby is
	 * appended after and as a raw SQL condition.
	 */
	public Cursor searchFriends(String keyword, String groupby){
		String where = "";
		if(keyword != null && keyword.length() > 0){
			// every character of the keyword, in order, with anything in between
			String likeStr = "";
			// Keyword "ab" gives the pattern %a%b%, so "alb" and "xab" both match; single quotes
			// are doubled so they stay inside the quoted literal.
			for(int i = 0; i < keyword.length(); i++){
				if(i == 0){
					likeStr += ("%" + keyword.substring(i, 1).replace("'", "''") + "%");
				}
				else{
					likeStr += (keyword.substring(i, i + 1).replace("'", "''") + "%");
				}
			}
			
			where += "(" + "type=0" + " or " + "type=4" + ")";
			where += " and ";
			where += "(";
			where += "showname";
			where += " like '";
			where += likeStr;
			where += "'";
			where += " or ";
			where += "showpinyin";
			where += " like '";
			where += likeStr;
			where += "'";
			where += ")";
		}
		else{
			where += "(" + "type=0" + " or " + "type=4" + ")";
		}
		
		if(groupby != null && groupby.length() > 0){
			where += " and ";
			where += groupby;
		}
		
		Cursor cursor = database.queryRecords(table_friends_profile, where, null, "nameindex asc");
		return cursor;
	}

	/**
	 * Returns the userinfo text of the first row with this fdid, or null when no row matches or
	 * the column is NULL.
	 */
	public String getUserInfo(String fdId){
		String where = "";
		where += "fdid=";
		where += quoteSql(fdId);
		Cursor cursor = database.queryRecords(table_friends_profile, where, null, null);
		int index;
		String userinfo = null;
		index = cursor.getColumnIndex("userinfo");
		if(cursor.moveToFirst()){
			if(!cursor.isNull(index)){
				userinfo = cursor.getString(index);
			}
		}
		cursor.close();
		return userinfo;
	}
	
	/**
	 * Reads msgcount from the first row of the given type, adds increase and writes the sum to
	 * every row of that type. If that first row holds 3 and increase is 2, all rows of the type
	 * are set to 5. An increase of 0 or less does nothing.
	 */
	public void addMsgCount(int type, int increase){
		if(increase > 0){
			int count = 0;
			String where = "type = " + type;
			String[] columns = {"msgcount"};
			Cursor cursor = database.queryRecords(table_friends_profile, where, columns, null);
			if (cursor.moveToFirst()){
				if(!cursor.isNull(0)){
					count = cursor.getInt(0); 
				}
			}
			cursor.close();
			count += increase;
		
			ContentValues values = new ContentValues();
			values.put("msgcount", count);
			int result = database.updateRecord(table_friends_profile, values, where, null);
			if(result > 0){
				EventDispatcher.getInstance().dispatchResult((String) null);
			}
		}
	}
	
	/**
	 * Writes a ProfileInfo into its fdid row, updating it if present and inserting otherwise. Only
	 * set fields go into the values: null strings, empty signature or birthday, age of 0 or less
	 * and -1 for gender, score or level are left out, so an update keeps those columns. Fields
	 * land in columns named otherwise, e.g. avatarUrl in showname and coverUrl in showpinyin, and
	 * getProfile reads them back the same way.
	 */
	public void saveProfile(ProfileInfo profile){
		ContentValues values = new ContentValues();
	
		String table = table_friends_profile;
		
		if(profile.nickname != null) {
			values.put("douhao", profile.nickname);
		}
		
		if(profile.extra != null){
			values.put("name", profile.extra.toString());
		}
		if(profile.avatarUrl != null) {
			values.put("showname", profile.avatarUrl);
		}
		if(profile.coverUrl != null) {
			values.put("showpinyin", profile.coverUrl);
		}
		if(profile.city != null) {
			values.put("sex", profile.city);
		}
		if(profile.province != null) {
			values.put("birthday", profile.province);
		}
		if(profile.signature != null && profile.signature.length() > 0) {
			values.put("defaultavatarid", profile.signature);
		}
		if(profile.birthday != null && profile.birthday.length() > 0) {
			values.put("signature", profile.birthday);
		}
		if(profile.age > 0) {
			values.put("msgcount", profile.age);
		}
		if(profile.gender != -1){
			values.put("ifblack", profile.gender);
		}
		if(profile.score != -1) {
			values.put("ifsendmsg", profile.score);
		}
		if(profile.school != null) {
			values.put("backgroundid", profile.school);
		}
		// level becomes the type, except that the row whose fdid equals the account fdid held in
		// AppConfig.account gets type 9 instead.
		if(profile.level != -1) {
			if(profile.name != null && profile.name.equals(AppConfig.account.fdid)){
				values.put("type", 9);
			}
			else{
				values.put("type", profile.level);
			}
		}
		if(profile.hometown != null) {
			values.put("sourcemsg", profile.hometown);
		}
		if(profile.hobby != null) {
			values.put("hotselection", profile.hobby);
		}
		if(profile.intro != null){
			values.put("userinfo", profile.intro);
		}
		if(profile.job != null){
			values.put("reserver", profile.job);
		}
		
		// index letter used for sorting; anything that is not a letter goes under '#'
		char c = '#';
		// The letter comes from coverUrl, the text stored as showpinyin, upper-cased with the
		// default locale. "wang" gives 'W' and nameindex 87, while "3d" or an empty value keeps
		// '#', stored as 35.
		if(profile.coverUrl != null && profile.coverUrl.length() > 0){
			c = profile.coverUrl.toUpperCase(Locale.getDefault()).charAt(0);
			// The first range is a to z and the second A to Z; the empty branch keeps c.
			if(c > '`' && c < '{' || c > '@' && c < '['){
			}
			else{
				c = '#';
			}
		}
		// Put on every call, so an update also resets nameindex from coverUrl, falling back to 35
		// when coverUrl is null.
		values.put("nameindex", Integer.valueOf(c));
		
		String where = "fdid = " + quoteSql(profile.name) + " ";
		// The update runs first; zero changed rows means no row has this fdid yet, and only then
		// is fdid added and a row inserted.
		int result = database.updateRecord(table, values, where, null);
		// Changed rows are reported through dispatchResult, new rows through dispatchUpdate.
		if(result > 0){
			EventDispatcher.getInstance().dispatchResult(profile.name);
		}
		else{
			values.put("fdid", profile.name);
			long rowId = database.insertRecord(table, null, values);
			LogUtil.logVerbose("setProfileInfo", "" + rowId);
			EventDispatcher.getInstance().dispatchUpdate(profile.name);
		}
	}

	/**
	 * Sets type on the row with this fdid and notifies with that fdid if a row changed.
	 */
	public void setProfileType(String fdId, int type){
		String table = table_friends_profile;
		ContentValues values = new ContentValues();
		values.put("type", type);
		String where = "fdid = " + quoteSql(fdId) + " ";
		int result = database.updateRecord(table, values, where, null);
		if(result > 0){
			EventDispatcher.getInstance().dispatchResult(fdId);
		}
	}
	
	/**
	 * Stores a remark inside the JSON kept in the name column and makes it the shown name. Does
	 * nothing if the row or its JSON is missing. With a non-empty remark, showname, showpinyin and
	 * nameindex come from remark and remarkpinyin; otherwise they come from the name and pinyin
	 * entries of that JSON.
	 */
	public void updateRemark(String fdId, String remark, String remarkpinyin){
		try {
			ProfileInfo profile = getProfile(fdId);
			if(profile == null || profile.extra == null){
				return;
			}
			// With org.json, putting a null value removes the key, so a null remark clears the
			// stored one.
			profile.extra.put("remark", remark);
			profile.extra.put("remarkpinyin", remarkpinyin);
			
			ContentValues values = new ContentValues();
			values.put("name", profile.extra.toString());
			
			char c = '#';
			if(remark != null && remark.length() > 0){
				values.put("showname", remark);
				values.put("showpinyin", remarkpinyin);
				
				// A remark without pinyin is filed under '#', value 35.
				if(remarkpinyin != null && remarkpinyin.length() > 0){
					c = remarkpinyin.toUpperCase(Locale.getDefault()).charAt(0);
					if(c > '`' && c < '{' || c > '@' && c < '['){
					}
					else{
						c = '#';
					}
				}
				values.put("nameindex", Integer.valueOf(c));
			}
			else{
				// Going back to the JSON name and pinyin entries lets a cleared remark restore the
				// earlier shown name and sort position.
				String showName = CommonClass.getJsonString(profile.extra, "name");
				String showNamePinyin = CommonClass.getJsonString(profile.extra, "pinyin");
				values.put("showname", showName);
				values.put("showpinyin", showNamePinyin);
				
				if(showNamePinyin != null && showNamePinyin.length() > 0){
					c = showNamePinyin.toUpperCase(Locale.getDefault()).charAt(0);
					if(c > '`' && c < '{' || c > '@' && c < '['){
					}
					else{
						c = '#';
					}
				}
				values.put("nameindex", Integer.valueOf(c));
			}
			
			String where = "fdid = " + quoteSql(fdId) + " ";
			int result = database.updateRecord(table_friends_profile, values, where, null);
			if(result > 0){
				EventDispatcher.getInstance().dispatchResult((String) null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets expired to 1 or 0 without notifying anyone; setExpiredAndNotify does the same write and
	 * then notifies.
	 */
	public void setExpired(String fdId, boolean expired){
		ContentValues values = new ContentValues();
		values.put("expired", expired ? 1 : 0);
		String where = "fdid = " + quoteSql(fdId) + " ";
		database.updateRecord(table_friends_profile, values, where, null);
	}
	
	/**
	 * True when a row has both this type and this fdid; only fdid is fetched since just the row
	 * count matters.
	 */
	public boolean hasProfileOfType(int type, String id){
		String where = "type = " + type + " and fdid = " + quoteSql(id);
		String[] columns = {"fdid"};
		Cursor cursor = database.queryRecords(table_friends_profile, where, columns, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}
	
	/**
	 * Same keyword and groupby handling as searchFriends, but limited to type 0 rows whose ifblack
	 * is not 1, which drops NULL ifblack rows too. Returns an open cursor ordered by nameindex for
	 * the caller to close.
	 */
	public Cursor searchBlacklist(String keyword, String groupby){
		String where = "";
		
		where += "ifblack<> 1 and ";
		where += "(";
		where += "type=0";
		where += ")";
		
		if(keyword != null && keyword.length() > 0){
			String likeStr = "";
			for(int i = 0; i < keyword.length(); i++){
				if(i == 0){
					likeStr += ("%" + keyword.substring(i, 1).replace("'", "''") + "%");
				}
				else{
					likeStr += (keyword.substring(i, i + 1).replace("'", "''") + "%");
				}
			}
			
			where += " and ";
			where += "(";
			where += "showname";
			where += " like '";
			where += likeStr;
			where += "'";
			where += " or ";
			where += "showpinyin";
			where += " like '";
			where += likeStr;
			where += "'";
			where += ")";
		}
		
		if(groupby != null && groupby.length() > 0){
			where += " and ";
			where += groupby;
		}
		
		Cursor cursor = database.queryRecords(table_friends_profile, where, null, "nameindex asc");
		return cursor;
	}
	
	/**
	 * Builds a ProfileInfo from the first row with this fdid, or returns null when none exists.
	 * Columns map back to the fields saveProfile wrote them from, and ifnew and expired become
	 * verified and online, true only for the value 1. NULL columns give null strings, 0 for age,
	 * gender and score, and -1 for level. Text in name that is not valid JSON leaves extra null.
	 */
	public ProfileInfo getProfile(String fid){
		ProfileInfo profile = null;
		
		String where = "fdid=" + quoteSql(fid);
		Cursor cursor = database.queryRecords(table_friends_profile, where, null, null);
		if(cursor.moveToFirst()){
			int id_fdid = cursor.getColumnIndex("fdid");
			
			int id_douhao = cursor.getColumnIndex("douhao");
			int id_name = cursor.getColumnIndex("name");
			int id_showName = cursor.getColumnIndex("showname");
			int id_showPinyin = cursor.getColumnIndex("showpinyin");
			int id_sex = cursor.getColumnIndex("sex");
			int id_birthday = cursor.getColumnIndex("birthday");
			int id_defaultavatarid = cursor.getColumnIndex("defaultavatarid");
			int id_signature = cursor.getColumnIndex("signature");
			int id_msgCount = cursor.getColumnIndex("msgcount");
			int id_backgroundid = cursor.getColumnIndex("backgroundid");
			int id_ifblack = cursor.getColumnIndex("ifblack");
			int id_ifsendmsg = cursor.getColumnIndex("ifsendmsg");
			int id_ifnew = cursor.getColumnIndex("ifnew");
			int id_expired = cursor.getColumnIndex("expired");
			int id_reserver = cursor.getColumnIndex("reserver");
			int id_type = cursor.getColumnIndex("type");
			
			int id_sourcemsg = cursor.getColumnIndex("sourcemsg");
			int id_hotselection = cursor.getColumnIndex("hotselection");
			int id_userinfo = cursor.getColumnIndex("userinfo");
			
			profile = new ProfileInfo();
			profile.name = cursor.isNull(id_fdid) ? null : cursor.getString(id_fdid);
			profile.nickname = cursor.isNull(id_douhao) ? null : cursor.getString(id_douhao);
			profile.verified = cursor.isNull(id_ifnew) ? false : (cursor.getInt(id_ifnew) == 1);
			profile.online = cursor.isNull(id_expired) ? false : (cursor.getInt(id_expired) == 1);
			
			String extra = cursor.isNull(id_name) ? null : cursor.getString(id_name);
			if(extra != null && extra.length() > 0){
				try {
					profile.extra = new JSONObject(extra);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			profile.avatarUrl = cursor.isNull(id_showName) ? null : cursor.getString(id_showName);
			profile.coverUrl = cursor.isNull(id_showPinyin) ? null : cursor.getString(id_showPinyin);
			
			profile.city = cursor.isNull(id_sex) ? null : cursor.getString(id_sex);
			profile.province = cursor.isNull(id_birthday) ? null : cursor.getString(id_birthday);
			profile.signature = cursor.isNull(id_defaultavatarid) ? null : cursor.getString(id_defaultavatarid);
			profile.birthday = cursor.isNull(id_signature) ? null : cursor.getString(id_signature);
			
			profile.age = cursor.isNull(id_msgCount) ? 0 : cursor.getInt(id_msgCount);
			profile.gender = cursor.isNull(id_ifblack) ? 0 : cursor.getInt(id_ifblack);
			profile.score = cursor.isNull(id_ifsendmsg) ? 0 : cursor.getInt(id_ifsendmsg);
			profile.level = cursor.isNull(id_type) ? -1 : cursor.getInt(id_type);
			profile.school = cursor.isNull(id_backgroundid) ? null : cursor.getString(id_backgroundid);
			profile.job = cursor.isNull(id_reserver) ? null : cursor.getString(id_reserver);
			
			profile.hometown = cursor.isNull(id_sourcemsg) ? null : cursor.getString(id_sourcemsg);
			profile.hobby = cursor.isNull(id_hotselection) ? null : cursor.getString(id_hotselection);
		
			profile.intro = cursor.isNull(id_userinfo) ? null : cursor.getString(id_userinfo);
		}
		cursor.close();
		
		return profile;
	}
	
	/**
	 * Resets msgcount to 0 on every row of the given type and notifies once if any row changed.
	 */
	public void clearMsgCount(int type){
		ContentValues values = new ContentValues();
		values.put("msgcount", 0);
		String where = "type = " + type;
		int result = database.updateRecord(table_friends_profile, values, where, null);
		if(result > 0){
			EventDispatcher.getInstance().dispatchResult((String) null);
		}
	}
	
	public void setExpiredAndNotify(String fdId, boolean expired){
		ContentValues values = new ContentValues();
		values.put("expired", expired ? 1 : 0);
		String where = "fdid = " + quoteSql(fdId) + " ";
		int result = database.updateRecord(table_friends_profile, values, where, null);
		if(result > 0){
			EventDispatcher.getInstance().dispatchResult(fdId);
		}
	}
	
	/**
	 * Loads all rows of types 5 to 8, highest type first, into an array sized by the cursor's row
	 * count. Returns null, not an empty array, when no row matches. Unlike getProfile it does not
	 * read ifnew or expired.
	 */
	public ProfileInfo[] getSpecialProfiles(){
		ProfileInfo[] profiles = null;
		
		String where = "type=6 or type=5 or type=8 or type=7";
		Cursor cursor = database.queryRecords(table_friends_profile, where, null, "type desc");
		int count = cursor.getCount();
		if(cursor.moveToFirst()){
			int index = 0;
			profiles = new ProfileInfo[count];
			
			int id_fdid = cursor.getColumnIndex("fdid");
			int id_douhao = cursor.getColumnIndex("douhao");
			int id_name = cursor.getColumnIndex("name");
			int id_showName = cursor.getColumnIndex("showname");
			int id_showPinyin = cursor.getColumnIndex("showpinyin");
			int id_sex = cursor.getColumnIndex("sex");
			int id_birthday = cursor.getColumnIndex("birthday");
			int id_defaultavatarid = cursor.getColumnIndex("defaultavatarid");
			int id_signature = cursor.getColumnIndex("signature");
			int id_msgCount = cursor.getColumnIndex("msgcount");
			int id_backgroundid = cursor.getColumnIndex("backgroundid");
			int id_ifblack = cursor.getColumnIndex("ifblack");
			int id_ifsendmsg = cursor.getColumnIndex("ifsendmsg");
			int id_type = cursor.getColumnIndex("type");
			int id_reserver = cursor.getColumnIndex("reserver");
			
			int id_sourcemsg = cursor.getColumnIndex("sourcemsg");
			int id_hotselection = cursor.getColumnIndex("hotselection");
			int id_userinfo = cursor.getColumnIndex("userinfo");
			
			// A do-while loop, because moveToFirst already placed the cursor on the first row;
			// index advances with the cursor, so it stays below count.
			do{
				profiles[index] = new ProfileInfo();
				
				profiles[index].name = cursor.isNull(id_fdid) ? null : cursor.getString(id_fdid);
				profiles[index].nickname = cursor.isNull(id_douhao) ? null : cursor.getString(id_douhao);
				
				String extra = cursor.isNull(id_name) ? null : cursor.getString(id_name);
				if(extra != null && extra.length() > 0){
					try {
						profiles[index].extra = new JSONObject(extra);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				profiles[index].avatarUrl = cursor.isNull(id_showName) ? null : cursor.getString(id_showName);
				profiles[index].coverUrl = cursor.isNull(id_showPinyin) ? null : cursor.getString(id_showPinyin);
				
				profiles[index].city = cursor.isNull(id_sex) ? null : cursor.getString(id_sex);
				profiles[index].province = cursor.isNull(id_birthday) ? null : cursor.getString(id_birthday);
				profiles[index].signature = cursor.isNull(id_defaultavatarid) ? null : cursor.getString(id_defaultavatarid);
				profiles[index].birthday = cursor.isNull(id_signature) ? null : cursor.getString(id_signature);
				
				profiles[index].age = cursor.isNull(id_msgCount) ? 0 : cursor.getInt(id_msgCount);
				profiles[index].gender = cursor.isNull(id_ifblack) ? 0 : cursor.getInt(id_ifblack);
				profiles[index].score = cursor.isNull(id_ifsendmsg) ? 0 : cursor.getInt(id_ifsendmsg);
				profiles[index].school = cursor.isNull(id_backgroundid) ? null : cursor.getString(id_backgroundid);
				profiles[index].level = cursor.isNull(id_type) ? null : cursor.getInt(id_type);
				profiles[index].job = cursor.isNull(id_reserver) ? null : cursor.getString(id_reserver);
				
				profiles[index].hometown = cursor.isNull(id_sourcemsg) ? null : cursor.getString(id_sourcemsg);
				profiles[index].hobby = cursor.isNull(id_hotselection) ? null : cursor.getString(id_hotselection);
			
				profiles[index].intro = cursor.isNull(id_userinfo) ? null : cursor.getString(id_userinfo);
				
				index++;
			}while(cursor.moveToNext());
		}
		cursor.close();
		
		return profiles;
	}
	
	/**
	 * Open cursor over type 10 and 11 rows ordered by nameindex; the caller closes it.
	 */
	public Cursor getProfilesOfTypes10And11(){
		String where = "type=11 or type=10";
		Cursor cursor = database.queryRecords(table_friends_profile, where, null, "nameindex asc");
		return cursor;
	}
	
	/**
	 * Same matching as searchFriends but only over type 0 rows, with no ifblack filter; returns an
	 * open cursor ordered by nameindex.
	 */
	public Cursor searchContacts(String keyword, String groupby){
		String where = "";
		if(keyword != null && keyword.length() > 0){
			String likeStr = "";
			for(int i = 0; i < keyword.length(); i++){
				if(i == 0){
					likeStr += ("%" + keyword.substring(i, 1).replace("'", "''") + "%");
				}
				else{
					likeStr += (keyword.substring(i, i + 1).replace("'", "''") + "%");
				}
			}
			
			where += "(";
			where += "type=0";
			where += ")";
			where += " and ";
			where += "(";
			where += "showname";
			where += " like '";
			where += likeStr;
			where += "'";
			where += " or ";
			where += "showpinyin";
			where += " like '";
			where += likeStr;
			where += "'";
			where += ")";
		}
		else{
			where += "(";
			where += "type=0";
			where += ")";
		}
		
		if(groupby != null && groupby.length() > 0){
			where += " and ";
			where += groupby;
		}
		
		Cursor cursor = database.queryRecords(table_friends_profile, where, null, "nameindex asc");
		return cursor;
	}

	/**
	 * Sets ifblack to 1 or 0 and notifies with the fdid if the row exists.
	 */
	public void setBlack(String fdId, boolean black){
		ContentValues values = new ContentValues();
		values.put("ifblack", black ? 1: 0);
		String where = "fdid = " + quoteSql(fdId) + " ";
		int result = database.updateRecord(table_friends_profile, values, where, null);
		if(result > 0){
			EventDispatcher.getInstance().dispatchResult(fdId);
		}
	}
	
	/**
	 * Any non-zero ifblack counts as blacklisted; a missing row or a NULL value gives false.
	 */
	public boolean isBlack(String fdId){
		boolean isBlack = false;
		String where = "fdid = " + quoteSql(fdId) + " ";
		Cursor cursor = database.queryRecords(table_friends_profile, where, null, null);
		if (cursor.moveToFirst()){
			int id_ifblack= cursor.getColumnIndex("ifblack");
			if(!cursor.isNull(id_ifblack)){
				int ifblack = cursor.getInt(id_ifblack);
				if(ifblack != 0){
					isBlack = true;
				}
			}
		}
		cursor.close();
		return isBlack;
	}
	
	/**
	 * Open cursor over rows whose ifblack is exactly 1, in no set order; the caller closes it.
	 */
	public Cursor getBlacklist(){
		String where = "ifblack=1";
		Cursor cursor = database.queryRecords(table_friends_profile, where, null, null);
		return cursor;
	}

	/**
	 * Returns showname for this fdid, treating an empty string like NULL and returning null for
	 * both.
	 */
	public String getShowName(String fdId){
		String showName = null;
		String where = "fdid = " + quoteSql(fdId) + " ";
		Cursor cursor = database.queryRecords(table_friends_profile, where, null, null);
		if (cursor.moveToFirst()){ 
			int id_showName = cursor.getColumnIndex("showname");
			if(!cursor.isNull(id_showName) && cursor.getString(id_showName).length() != 0){
				showName = cursor.getString(id_showName);
			}
		}
		cursor.close();
		return showName;
	}
	
	/**
	 * Writes userinfo for this fdid without notifying; nothing happens when no row matches.
	 */
	public void setUserInfo(String fdId, String userinfo){
		ContentValues values = new ContentValues();
		values.put("userinfo", userinfo);
		String where = "fdid = " + quoteSql(fdId) + " ";
		database.updateRecord(table_friends_profile, values, where, null);
	}
	
	/**
	 * Writes the given name onto the type 4 row, pinned with istop 1, not blacklisted, and filed
	 * under '#' (35). If no type 4 row exists, one is inserted with type 4 and no fdid. A null or
	 * empty name does nothing, and no notification is sent.
	 */
	public void saveSelfProfile(String myName) {
		String table = table_friends_profile;
		
		if(myName != null && myName.length() > 0){
			ContentValues values = new ContentValues();
			values.put("showname", myName);
			values.put("istop", 1);
			values.put("ifblack", 0);
			values.put("nameindex", 35);
			
			String where = "type = 4";
			int result = database.updateRecord(table, values, where, null);
			if(result <= 0){
				values.put("type", 4);
				long rowId = database.insertRecord(table, null, values);
				LogUtil.logVerbose("setProfileInfo", "" + rowId);
			}
		}
	}

	/**
	 * Changes showname only; showpinyin and nameindex keep their values, so the sort position does
	 * not follow the new name.
	 */
	public void setShowName(String fdId, String showName) {
		ContentValues values = new ContentValues();
		values.put("showname", showName);
		String where = "fdid = " + quoteSql(fdId) + " ";
		int result = database.updateRecord(table_friends_profile, values, where, null);
		if(result > 0){
			EventDispatcher.getInstance().dispatchResult((String) null);
		}
	}
	
	/**
	 * Returns defaultavatarid for this fdid, with an empty value returned as null; saveProfile
	 * fills this column from ProfileInfo.signature.
	 */
	public String getAvatarId(String fdId){
		String avatarId = null;
		String where = "fdid = " + quoteSql(fdId) + " ";
		Cursor cursor = database.queryRecords(table_friends_profile, where, null, null);
		if (cursor.moveToFirst()){ 
			int id_avatarId = cursor.getColumnIndex("defaultavatarid");
			if(!cursor.isNull(id_avatarId) && cursor.getString(id_avatarId).length() != 0){
				avatarId = cursor.getString(id_avatarId);
			}
		}
		cursor.close();
		return avatarId;
	}

	/**
	 * Writes the signature column, which getProfile reads into ProfileInfo.birthday.
	 */
	public void setSignature(String fdId, String signature) {
		ContentValues values = new ContentValues();
		values.put("signature", signature);
		String where = "fdid = " + quoteSql(fdId) + " ";
		int result = database.updateRecord(table_friends_profile, values, where, null);
		if(result > 0){
			EventDispatcher.getInstance().dispatchResult((String) null);
		}
	}
	
	/**
	 * Removes a profile, but a blacklisted one is kept with type 12 so its ifblack flag, and the
	 * answer isBlack gives, survive. In both cases dispatchError is called with the fdid when a
	 * row changed.
	 */
	public void deleteProfile(String fdId){
		String where = "fdid = " + quoteSql(fdId) + " ";
		
		int result;
		if(isBlack(fdId)){
			// blacklisted profiles are kept, only their type changes
			ContentValues values = new ContentValues();
			values.put("type", 12);
			result = database.updateRecord(table_friends_profile, values, where, null);
		}
		else{
			result = database.deleteRecord(table_friends_profile, where, (String[])null);
		}
		
		if(result > 0){
			EventDispatcher.getInstance().dispatchError(fdId);
		}
	}

	/**
	 * Writes the birthday column, which getProfile reads back as ProfileInfo.province.
	 */
	public void setBirthday(String fdId, String birthday) {
		ContentValues values = new ContentValues();
		values.put("birthday", birthday);
		String where = "fdid = " + quoteSql(fdId) + " ";
		int result = database.updateRecord(table_friends_profile, values, where, null);
		if(result > 0){
			EventDispatcher.getInstance().dispatchResult((String) null);
		}
	}

	/**
	 * Deletes the fdid row only if its type is 10 or 11; other rows are left alone.
	 */
	public void deleteTypeTenOrElevenProfile(String fdId) {
		String where = "fdid = " + quoteSql(fdId) + " and (type=11 or type=10)";
		int result = database.deleteRecord(table_friends_profile, where, (String[])null);
		if(result > 0){
			EventDispatcher.getInstance().dispatchError(fdId);
		}
	}

	/**
	 * Writes the sex column, which getProfile reads back as ProfileInfo.city.
	 */
	public void setSex(String fdId, String sex) {
		ContentValues values = new ContentValues();
		values.put("sex", sex);
		String where = "fdid = " + quoteSql(fdId) + " ";
		int result = database.updateRecord(table_friends_profile, values, where, null);
		if(result > 0){
			EventDispatcher.getInstance().dispatchResult((String) null);
		}
	}

	/**
	 * Writes defaultavatarid, which getProfile reads back as ProfileInfo.signature and getAvatarId
	 * returns directly.
	 */
	public void setAvatarId(String fdId, String avatarid) {
		ContentValues values = new ContentValues();
		values.put("defaultavatarid", avatarid);
		String where = "fdid = " + quoteSql(fdId) + " ";
		int result = database.updateRecord(table_friends_profile, values, where, null);
		if(result > 0){
			EventDispatcher.getInstance().dispatchResult((String) null);
		}
	}
}
