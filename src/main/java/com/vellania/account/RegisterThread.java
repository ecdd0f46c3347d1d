/*
 * Registers a new account on a background thread by posting a device info payload to a URL built
 * from the profile fields, then reports the outcome to a Handler. When the flag is "success", it
 * saves the returned settings, account, profile, device identifier and last-login account, then
 * loads the setting config and friend list. Only when both loads succeed does it reset the notify
 * count and send 1. Other failures send 0. An empty body or an exception sends -1 when the retry
 * count is 1.
 */
package com.vellania.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.profile.FriendRepository;
import com.vellania.setting.AppSettingStore;
import com.vellania.setting.SettingManager;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class RegisterThread extends Thread {
	private final Context context;
	private final String account;
	private final String password;
	private final String nickname;
	private final String birthday;
	private final String city;
	private final int gender;
	private final String country;
	private final Handler handler;
	final AccountManager accountController;

	RegisterThread(final AccountManager accountController, Context context, String account, String password, String nickname, String birthday,
			String city, int gender, String country, Handler handler) {
		this.accountController = accountController;
		this.context = context;
		this.account = account;
		this.password = password;
		this.nickname = nickname;
		this.birthday = birthday;
		this.city = city;
		this.gender = gender;
		this.country = country;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();

		try {
			// Without a device payload no request is made and 0 is sent.
			byte[] requestBytes = ApiRequestBuilder.buildDeviceInfoPayload(context);

			if (requestBytes != null) {
				byte[] bytes = HttpUtils.postData(ApiRequestBuilder.buildRegisterUrl(context, account, password, nickname, birthday, city, gender,
						country), requestBytes, HttpUtils.getMultipartContentType());
				if (bytes != null && bytes.length > 0) {
					String jsonResponse = new String(bytes);
					LogUtil.logVerbose("register", jsonResponse);

					JSONObject json = new JSONObject(jsonResponse);
					String flag = VellaniaUtils.getJsonString(json, "flag");
					if (flag != null && flag.equals("success")) {
						JSONObject data = VellaniaUtils.getJsonObject(json, "data");

						// Each of these three settings is stored as true only for the exact string
						// "1".
						String addFriendSetting = VellaniaUtils.getJsonString(data, "addfriendsetting");
						String ifPush = VellaniaUtils.getJsonString(data, "ifpush");
						String ifSendMssage = VellaniaUtils.getJsonString(data, "ifsendmsg");

						// Save system settings
						AppSettingStore.getInstance(context).setIfSendMsg(ifSendMssage.equals("1"));
						AppSettingStore.getInstance(context).setIfPush(ifPush.equals("1"));
						AppSettingStore.getInstance(context).setAddFriendSetting(addFriendSetting.equals("1"));

						JSONObject userInfo = VellaniaUtils.getJsonObject(data, "account");
						JSONObject userProfile = VellaniaUtils.getJsonObject(data, "personal");

						String imei = VellaniaUtils.getJsonString(data, "fd_imei");

						AccountManager.saveUserInfo(context, 2, userInfo, userProfile);

						AppSettingStore.getInstance(context).setImei(imei);
						// The last-login account and country code come from the response's account
						// object, not from the fields this thread was given.
						AppSettingStore.getInstance(context).setLastLoginAccount(VellaniaUtils.getJsonString(userInfo, "account"),
								VellaniaUtils.getJsonString(userInfo, "ccode"));

						boolean isLoadSetting = SettingManager.getInstance().loadConfig(context);
						boolean isLoadFriend = FriendRepository.getInstance().loadFriendList(context);

						// If either load fails, the user info and settings saved above stay in
						// place, but 0 is reported with no message text.
						if (isLoadSetting && isLoadFriend) {
							AppSettingStore.getInstance(context).setNotifyCount("0");
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					} else {
						// Here code 0 carries the server's debug field as msg.obj, unlike the
						// empty code-0 messages sent elsewhere.
						Message message = handler.obtainMessage();
						message.what = 0;
						String debug = VellaniaUtils.getJsonString(json, "debug");
						message.obj = debug;
						handler.sendMessage(message);
					}
				} else {
					if (1 == HttpUtils.getRetryCount()) {
						handler.sendEmptyMessage(-1);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			if (1 == HttpUtils.getRetryCount()) {
				handler.sendEmptyMessage(-1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
