/*
 * Activity showing one profile sub-view chosen by the "type" extra: a dynamic share list for
 * "share", an app list for "app", a mutual-friend list parsed from JSON for "friend", or a QR code
 * for "qr". loadContent runs from onCreate behind a loading dialog and checks the "data" extra for
 * that type; missing data calls finishWithError. Only the qr path binds an options menu, whose
 * save item hands the saved file to the media scanner.
 */
package com.vellania.profile;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.MenuItem;

import com.vellania.core.VellaniaActivity;
import com.vellania.dynamic.DynamicListLayout;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VellaniaUserSubInfo extends VellaniaActivity {
	
	String TAG = "VellaniaUserSubInfo";
	String type = null;
	ArrayList shareList = null;
	ArrayList friendList = null;
	ProfileInfo qrFriend = null;
	String data = null;
	ProfileListView appAdapter = null;
	MutualFriendListView friendAdapter = null;
	DynamicListLayout shareView = null;
	TwoDimensionCodeView qrView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(2131493893);
		loadContent();
	}
	
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		Exit();
	}
	
	@Override
	public void DestroyData() {
		if ("qr".equals(type) && qrView != null) {
			qrView.recycleDrawingCache();
		}
		super.DestroyData();
	}
	
	private void loadContent() {
		ShowLoadingDialog(2131493345, false);
		Bundle bundle = getIntent().getExtras();
		// Without extras, type becomes empty. A bundle without the key gives null. The next check
		// ends the screen in both cases.
		type = bundle != null ? bundle.getString("type") : "";
		if (type == null || type.length() <= 0) {
			finishWithError();
			return;
		}
		if (type.equals("share")) {
			setActionBarTitle(2131493195);
			data = bundle != null ? bundle.getString("data") : "";
			if (data == null || data.length() <= 0) {
				finishWithError();
				return;
			}
			shareView = new DynamicListLayout(this, null, 2,
					data);
			SetMainView(shareView);
		} else if (type.equals("app")) {
			setActionBarTitle(2131493197);
			// For "app" the data extra is read as a Serializable cast to ArrayList, not as a
			// string.
			shareList = bundle != null ? (ArrayList) bundle.getSerializable("data") : null;
			if (shareList == null) {
				finishWithError();
				return;
			}
			appAdapter = new ProfileListView(this, null);
			appAdapter.setData(shareList);
			SetMainView(appAdapter);
			appAdapter.setOnItemClickListener(new ProfileItemClickListener(this));
		} else if (type.equals("friend")) {
			setActionBarTitle(2131493196);
			String friend = bundle != null ? bundle.getString("data") : null;
			if (friend != null && friend.length() > 0) {
				try {
					JSONObject json = new JSONObject(friend);
					// Malformed JSON is logged and leaves friendList null, which ends the screen
					// below. A valid object whose list cannot be found still yields an empty list
					// and shows the view.
					friendList = parseFriendList(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (friendList == null) {
				finishWithError();
				return;
			}
			friendAdapter = new MutualFriendListView(this, null);
			friendAdapter.setItems(friendList);
			SetMainView(friendAdapter);
			friendAdapter.setItemClickListener(new FriendItemClickListener(this));
		} else if (type.equals("qr")) {
			setActionBarTitle(2131493188);
			data = bundle != null ? bundle.getString("data") : "";
			if (data == null || data.length() <= 0) {
				finishWithError();
				return;
			}
			// The account's own fdid uses AppConfig.account directly. Any other id must already be
			// in FriendProfileStore, or the screen ends.
			if (data.equals(AppConfig.account.fdid)) {
				qrView = new TwoDimensionCodeView(this, AppConfig.account);
			} else {
				qrFriend = FriendProfileStore.getInstance(this).getProfile(data);
				if (qrFriend == null) {
					finishWithError();
					return;
				}
				qrView = new TwoDimensionCodeView(this, qrFriend);
			}
			SetMainView(qrView);
			BindOptionsMenu(2131689485, 2131689484);
		}
		HideLoadingDialog();
	}
	
	@Override
	public void DoOptionsItemSelected(MenuItem item) {
		super.DoOptionsItemSelected(item);
		if (item.getItemId() == 2131166158) {
			String imagePath = qrView.saveQrCode();
			String[] imagePaths = new String[] {
				imagePath
			};
			MediaScannerConnection.scanFile(VellaniaUserSubInfo.this,
					imagePaths, null, new ScanCompletedShareListener(VellaniaUserSubInfo.this, imagePath));
		} else if (item.getItemId() == 2131166159) {
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (shareView != null) {
			shareView.refreshCursor();
		}
	}
	
	/**
	 * Each early exit in loadContent returns straight after this call, so the HideLoadingDialog at
	 * the end of loadContent is skipped on that path.
	 */
	public void finishWithError() {
		ShowTips(VellaniaUtils.zero, 2131493257);
		finish();
	}
	
	public ArrayList parseFriendList(JSONObject json) {
		ArrayList items = new ArrayList();
		// When getJsonArray returns null, the result is an empty list rather than null. An entry
		// that throws JSONException is logged and left out.
		JSONArray list = VellaniaUtils.getJsonArray(json, "list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				try {
					items.add(parseFriend((JSONObject)list.get(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return items;
		}
		return items;
	}
	
	public ProfileInfo parseFriend(JSONObject json) {
		ProfileInfo item = new ProfileInfo();
		item.name = VellaniaUtils.getJsonString(json, "fdid");
		item.nickname = VellaniaUtils.getJsonString(json, "dou");
		// Fields are mapped by key, not by name. The nested "name" object goes to extra, the
		// display name chosen below goes to avatarUrl, and its pinyin goes to coverUrl.
		item.extra = VellaniaUtils.getJsonObject(json, "name");
		String url = VellaniaUtils.getJsonString(item.extra, "name");
		String remark = VellaniaUtils.getJsonString(item.extra, "remark");
		String system = VellaniaUtils.getJsonString(item.extra, "system");
		// Display name preference: remark, then name, then system name
		if (remark != null && remark.length() > 0) {
			item.avatarUrl = remark;
			item.coverUrl = VellaniaUtils.getJsonString(item.extra, "remarkpinyin");
		} else if (url != null && url.length() > 0) {
			item.avatarUrl = url;
			item.coverUrl = VellaniaUtils.getJsonString(item.extra, "pinyin");
		} else {
			item.avatarUrl = system;
			item.coverUrl = VellaniaUtils.getJsonString(item.extra, "systempinyin");
		}
		// The remaining keys land in differently named fields: signature to birthday, head to
		// signature, sex to city, birthday to province, ifsendmsg to score and ifblack to gender.
		item.birthday = VellaniaUtils.getJsonString(json, "signature");
		item.signature = VellaniaUtils.getJsonString(json, "head");
		item.city = VellaniaUtils.getJsonString(json, "sex");
		item.province = VellaniaUtils.getJsonString(json, "birthday");
		item.score = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(json, "ifsendmsg"));
		item.gender = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(json, "ifblack"));
		int relation = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(json, "relation"));
		// level is set to 0 only when relation is 1. Otherwise it keeps whatever value ProfileInfo
		// starts with.
		if (relation == 1) {
			item.level = 0;
		}
		return item;
	}
}
