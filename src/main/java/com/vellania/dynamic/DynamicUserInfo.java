/*
 * Shows one user's profile, loaded from a URL passed in the launching intent. onCreate reads and
 * rewrites that URL, then requestUserInfo queues MSG_LOADING and starts UserInfoLoadThread with
 * this activity. HandleMessage branches on the MSG_ codes, and MSG_PARSE runs parseUserInfo, which
 * decodes responseData into the profile views. Either failure code shows a tip, hides the dialog
 * and closes the screen. fdid is filled by a successful parse and carried by the share button into
 * VellaniaUserSubInfo.
 */
package com.vellania.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.profile.VellaniaUserSubInfo;
import com.vellania.util.VellaniaUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicUserInfo extends VellaniaActivity {

	String logTag = "DynamicUserInfo";
	String userInfoUrl = null;
	/**
	 * Raw response body; parseUserInfo reads it when MSG_PARSE is handled, so it has to hold the
	 * reply by then.
	 */
	byte[] responseData = null;
	/**
	 * Codes compared against msg.what in HandleMessage, each selecting one branch there.
	 */
	int MSG_PARSE = 1;
	int MSG_PARSE_FAILED = 2;
	private int MSG_LOADING = 3;
	int MSG_FAILED = 4;
	View rootView = null;
	JSONObject shareActionJson = null;
	/**
	 * Set from the "fdid" field of a successful parse and sent as the "data" extra by the share
	 * button.
	 */
	String fdid = null;

	@Override
	public void HandleMessage(Message msg) {
		super.HandleMessage(msg);
		if (msg.what == MSG_LOADING) {
			ShowLoadingDialog(getString(R.string.loading_txt), true);
		} else if (msg.what == MSG_PARSE_FAILED) {
			// Both failure codes take the same path, differing only in the tip text, and end by
			// closing the activity.
			ShowTips(-1, R.string.loading_data_error);
			HideLoadingDialog();
			Exit();
		} else if (msg.what == MSG_FAILED) {
			ShowTips(-1, R.string.loading_info_error);
			HideLoadingDialog();
			Exit();
		} else if (msg.what == MSG_PARSE) {
			// A parse failure is sent from inside parseUserInfo as MSG_PARSE_FAILED, so the tip
			// and exit come from that message rather than from this branch.
			parseUserInfo();
			HideLoadingDialog();
		}
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		Exit();
	}

	@Override
	public void onLoadingDialogCancel() {
		super.onLoadingDialogCancel();
		// Cancelling the loading dialog closes the screen too, the same as the back key.
		Exit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.user_button_allmine_share) {
			// Opens this user's shares as the homepage's shares row does.
			Intent intent = new Intent(this, VellaniaUserSubInfo.class);
			intent.putExtra("type", "share");
			intent.putExtra("data", fdid);
			startActivity(intent);
		}
	}

	private void requestUserInfo() {
		SendEmptyMessage(MSG_LOADING);
		UserInfoLoadThread t = new UserInfoLoadThread(this);
		t.start();
	}

	private void parseUserInfo() {
		try {
			String json = CommonClass.bytes2String(responseData);
			if (json != null) {
				JSONObject rootObj = new JSONObject(json);
				String rsp = CommonClass.getJsonString(rootObj, "flag");
				// Only the exact flag "success" fills the screen; a missing or different flag
				// counts as a parse failure.
				if (rsp != null && rsp.equals("success")) {
					JSONObject user = CommonClass.getJSONObject(rootObj, "user");
					fdid = CommonClass.getJsonString(user, "fdid");
					String avatar = CommonClass.getJsonString(user, "head");
					String nick = CommonClass.getJsonString(user, "name");
					String area = CommonClass.getJsonString(user, "area");
					String sign = CommonClass.getJsonString(user, "signature");
					// Counts go through VellaniaUtils.parseInt before display.
					int focusCount = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(user, "focuscount"));
					int fansCount = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(user, "fanscount"));
					int shareCount = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(user, "sharecount"));
					int blogCount = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(user, "topiccount"));

					int sex = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(user, "sex"));

					JSONObject urls = CommonClass.getJSONObject(rootObj, "url_sharelist");
					JSONObject avatarAction = CommonClass.getJSONObject(urls, "action");
					shareActionJson = avatarAction;

					ImageView avatarImage = (ImageView) findViewById(R.id.user_avatar);
					TextView nameText = (TextView) findViewById(R.id.user_name_value);
					ImageView sexImage = (ImageView) findViewById(R.id.user_sex_image);
					TextView areaText = (TextView) findViewById(R.id.user_area_value);
					TextView signText = (TextView) findViewById(R.id.user_sign_value);
					TextView focusCountText = (TextView) findViewById(R.id.focus_count_text);
					TextView shareCountText = (TextView) findViewById(R.id.share_count_text);
					TextView fansCountText = (TextView) findViewById(R.id.fans_count_text);
					TextView blogCountText = (TextView) findViewById(R.id.blog_count_text);
					View actionViewt = findViewById(R.id.user_button_allmine_share);

					AsyncImageLoader.setAsynImages(avatarImage, avatar);
					nameText.setText(nick);
					areaText.setText(area);
					signText.setText(sign);
					focusCountText.setText(String.valueOf(focusCount));
					shareCountText.setText(String.valueOf(shareCount));
					fansCountText.setText(String.valueOf(fansCount));
					blogCountText.setText(String.valueOf(blogCount));

					// Sex code 0 hides the icon, while 1 and 2 show male or female; any other
					// value leaves the icon as the layout inflated it.
					if (sex == 0) {
						sexImage.setVisibility(View.GONE);
					} else if (sex == 1) {
						sexImage.setVisibility(View.VISIBLE);
						sexImage.setImageResource(R.drawable.ic_sex_male);
					} else if (sex == 2) {
						sexImage.setVisibility(View.VISIBLE);
						sexImage.setImageResource(R.drawable.ic_sex_female);
					}

					// The share button gets its listener only here, after fdid has been assigned,
					// so onClick never sees that button before a successful parse.
					actionViewt.setOnClickListener(this);

				} else {
					SendEmptyMessage(MSG_PARSE_FAILED);
				}
			} else {
				SendEmptyMessage(MSG_PARSE_FAILED);
			}
		} catch (JSONException e) {
			SendEmptyMessage(MSG_PARSE_FAILED);
		}
	}

	private void showNoUrlTip() {
		ShowTips(-1, R.string.tip_no_dynamic_address);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.action_title_dynamic_user);

		Bundle data = getIntent().getExtras();
		// Missing extras or a missing key leave the URL null.
		userInfoUrl = data != null && data.containsKey("userinfourl") ? data.getString("userinfourl") : null;

		rootView = LayoutInflater.from(DynamicUserInfo.this).inflate(R.layout.dynamic_user_info_view, null);
		SetMainView(rootView);

		// A null or empty URL only shows a tip: no request is made and the screen stays open with
		// its unfilled layout.
		if (userInfoUrl == null || userInfoUrl.length() <= 0) {
			showNoUrlTip();
		} else {
			userInfoUrl = CommonClass.GetReplaceUrl(userInfoUrl, this);
			requestUserInfo();
		}
	}

	@Override
	public void DestroyData() {
		super.DestroyData();
	}
}
