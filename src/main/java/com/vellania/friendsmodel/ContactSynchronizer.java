package com.vellania.friendsmodel;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;
import com.vellania.util.VellaniaUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the phone's address book and uploads it. Shared instance, created on first use.
 */
public class ContactSynchronizer {
	static ContactSynchronizer instance = null;
	private Context context = null;

	private ContactSynchronizer(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ContactSynchronizer getInstance(Context context) {
		if (instance == null) {
			instance = new ContactSynchronizer(context);
		}
		return instance;
	}

	/**
	 * One FriendInfo per phone number, ordered by display name. An unreadable address book gives
	 * an empty list.
	 */
	public ArrayList loadContacts() {
		ArrayList contacts = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			while (cursor != null && cursor.moveToNext()) {
				if (cursor.isNull(1)) {
					continue;
				}
				FriendInfo info = new FriendInfo();
				info.name = cursor.isNull(0) ? null : cursor.getString(0);
				info.phone = cursor.getString(1);
				contacts.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}

	/**
	 * Posts the address book as a JSON array of {name, mobile} in the "contacts" form part. True
	 * only for a "success" flag; a failed request throws or returns false.
	 */
	public boolean sync(String url) throws JSONException {
		ArrayList contacts = loadContacts();
		JSONArray array = new JSONArray();
		for (int i = 0; i < contacts.size(); i++) {
			FriendInfo info = (FriendInfo) contacts.get(i);
			JSONObject object = new JSONObject();
			object.put("name", info.name);
			object.put("mobile", info.phone);
			array.put(object);
		}

		byte[] head = HttpUtils.getCrlfBytes();
		byte[] part = HttpUtils.buildMultipartPart("contacts", null, array.toString().getBytes());
		byte[] tail = HttpUtils.getMultipartEndBytes();
		byte[] body = new byte[head.length + part.length + tail.length];
		System.arraycopy(head, 0, body, 0, head.length);
		System.arraycopy(part, 0, body, head.length, part.length);
		System.arraycopy(tail, 0, body, head.length + part.length, tail.length);

		byte[] data = HttpUtils.postData(url, body, HttpUtils.getMultipartContentType());
		if (data != null && data.length > 0) {
			String response = new String(data);
			LogUtil.logVerbose("uploadContacts", response);
			String flag = VellaniaUtils.getJsonString(new JSONObject(response), "flag");
			return flag != null && flag.equals("success");
		}
		return false;
	}
}
