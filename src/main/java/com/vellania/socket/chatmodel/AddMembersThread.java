/*
 * Adds members to a dialog on a worker thread and reports the outcome to a Handler as message
 * codes. run() builds the request URL from the dialog id and member array, fetches the response
 * and parses its JSON "flag". "success" turns the returned dialog into a DialogInfo, saves it as a
 * chat session and posts it with what=1. "notmember" posts 2, and any other flag posts 0. An empty
 * response or any exception posts -1 when HttpUtils.getRetryCount() returns 1, and 0 otherwise.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class AddMembersThread extends Thread {
	final DialogRepository dialogManager;
	private final Context context;
	private final String dialogId;
	private final JSONArray members;
	private final Handler handler;

	AddMembersThread(DialogRepository dialogManager, Context context,
			String dialogId, JSONArray members, Handler handler) {
		super();
		this.dialogManager = dialogManager;
		this.context = context;
		this.dialogId = dialogId;
		this.members = members;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();

		try {
			String url = ApiRequestBuilder.buildAddDialogMembersUrl(context,
					dialogId, members);
			byte[] data = HttpUtils.getData(url);

			if (data != null && data.length > 0) {
				// Decodes the bytes with the platform default charset.
				String ret = new String(data);

				LogUtil.logVerbose("add", ret);

				JSONObject root = new JSONObject(ret);
				String flag = VellaniaUtils.getJsonString(root, "flag");

				if (flag != null && flag.equals("success")) {
					JSONObject jData = VellaniaUtils.getJsonObject(root, "data");
					JSONObject objDialog = VellaniaUtils.getJsonObject(jData, "dialog");

					DialogInfo info = new DialogInfo();
					info.dialogId = VellaniaUtils.getJsonString(objDialog, "dialogid");
					info.createUserFdid = VellaniaUtils.getJsonString(objDialog, "cfdid");
					// Notification is on only when "remind" parses to exactly 1; any other parsed
					// value leaves it false.
					info.notify = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(objDialog, "remind")) == 1;
					info.circleInfoFetched = true;
					info.name = VellaniaUtils.getJsonString(objDialog, "subject");
					info.remarkName = VellaniaUtils.getJsonString(objDialog, "remarksubject");
					// The logo URL is not read from the response; it is built from the new dialog
					// id and the current AppConfig account id.
					info.logoUrl = ApiRequestBuilder.buildDialogPageUrl(context,
							info.dialogId, AppConfig.account.accountId);
					info.lastVisitTime = VellaniaUtils.currentTimeMillis();

					info.members = VellaniaUtils.getJsonArray(objDialog, "members");

					// The session is saved on this worker thread before the message is posted, so
					// the receiver gets a DialogInfo whose id is already the stored session id.
					info.id = ChattingSessionStorage.getInstance(context).saveSession(info);

					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = info;
					handler.sendMessage(msg);
				} else if (flag != null && flag.equals("notmember")) {
					handler.sendEmptyMessage(2);
				} else {
					// failure
					handler.sendEmptyMessage(0);
				}
			} else {
				// Here -1 is sent only when the retry count reads 1; every other count sends the
				// same 0 as a failed flag.
				if (HttpUtils.getRetryCount() == 1)
					handler.sendEmptyMessage(-1);
				else
					handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			if (HttpUtils.getRetryCount() == 1)
				handler.sendEmptyMessage(-1);
			else
				handler.sendEmptyMessage(0);
		}
	}
}
