/*
 * Logs in off the main thread by sending the device payload with HttpUtils.postData to the login
 * URL, then reports an empty message code to a Handler. On flag "success" it stores the server's
 * settings, account and personal data, imei and last-login account. It then loads the config and
 * the friend list, and posts 1 only if both loads succeed. Other flags map to 2 (auth), 3
 * (account_error), 4 (account_noexist) or 0.
 */
package com.vellania.account;

import android.content.Context;
import android.os.Handler;

import com.vellania.profile.FriendRepository;
import com.vellania.setting.AppSettingStore;
import com.vellania.setting.SettingManager;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class LoginThread extends Thread {
	private final Context context;
	private final String account;
	private final String password;
	private final String imei;
	private final Handler handler;
	final AccountManager accountRef;

	LoginThread(AccountManager accountManager, Context context, String account, String password, String imei, Handler handler) {
		this.accountRef = accountManager;
		this.context = context;
		this.account = account;
		this.password = password;
		this.imei = imei;
		this.handler = handler;
	}

	public void run() {
		super.run();
		try {
			byte[] deviceData = ApiRequestBuilder.buildDeviceInfoPayload(context);
			// Without a device payload no request is sent and 0 is posted.
			if (deviceData != null) {
				byte[] response = HttpUtils.postData(ApiRequestBuilder.buildLoginUrl(context, account, password, imei), deviceData, HttpUtils.getMultipartContentType());
				if (response != null && response.length > 0) {
					String responseStr = new String(response);
					LogUtil.logVerbose("login", responseStr);

					JSONObject json = new JSONObject(responseStr);
					String flag = VellaniaUtils.getJsonString(json, "flag");
					if (flag != null && flag.equals("success")) {
						JSONObject data = VellaniaUtils.getJsonObject(json, "data");
						String addFriendSetting = VellaniaUtils.getJsonString(data, "addfriendsetting");
						String isPush = VellaniaUtils.getJsonString(data, "ifpush");
						String isSendMsg = VellaniaUtils.getJsonString(data, "ifsendmsg");
						
						// Each setting is true only for the exact string "1"; "0" or any other
						// text gives false.
						AppSettingStore.getInstance(context).setIfSendMsg(isSendMsg.equals("1") ? true : false);
						AppSettingStore.getInstance(context).setIfPush(isPush.equals("1") ? true : false);
						AppSettingStore.getInstance(context).setAddFriendSetting(addFriendSetting.equals("1") ? true : false);

						// The locals account and imei shadow the fields of the same names, so from
						// here on they hold the server's values, not the ones passed to the
						// constructor.
						JSONObject account = VellaniaUtils.getJsonObject(data, "account");
						JSONObject personal = VellaniaUtils.getJsonObject(data, "personal");
						String imei = VellaniaUtils.getJsonString(data, "fd_imei");

						AccountManager.saveUserInfo(context, 2, account, personal);
						
						AppSettingStore.getInstance(context).setImei(imei);
						AppSettingStore.getInstance(context).setLastLoginAccount(VellaniaUtils.getJsonString(account, "account"), VellaniaUtils.getJsonString(account, "ccode"));
						
						// If either load fails, 0 is posted even though the login data above is
						// already saved.
						boolean config = SettingManager.getInstance().loadConfig(context);
						boolean friends = FriendRepository.getInstance().loadFriendList(context);
						if (config && friends) {
							AppSettingStore.getInstance(context).setNotifyCount("0");
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					} else if (flag != null && flag.equals("auth")) {
						handler.sendEmptyMessage(2);
					} else if (flag != null && flag.equals("account_error")) {
						handler.sendEmptyMessage(3);
					} else if (flag != null && flag.equals("account_noexist")) {
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(0);
					}
				} else if (1 == HttpUtils.getRetryCount()) {
					handler.sendEmptyMessage(-1);
				} else {
					handler.sendEmptyMessage(0);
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
