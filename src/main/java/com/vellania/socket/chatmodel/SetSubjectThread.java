/*
 * Renames a dialog on a worker thread. run() sends the new subject to the server. On a "success"
 * flag it takes the subject the server returns, updates the matching local chat session and its
 * title, and posts that subject to the handler with code 1. A "notmember" flag posts 2 and any
 * other flag posts 0. An empty response or an exception posts -1 when HttpUtils.getRetryCount()
 * returns 1, and 0 otherwise.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vellania.engine.MessageCenter;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONObject;

class SetSubjectThread extends Thread {
	final DialogRepository dialogManager;
	private final Context context;
	private final String dialogId;
	private final String subject;
	private final Handler handler;

	SetSubjectThread(DialogRepository dialogManager, Context context,
			String dialogId, String subject, Handler handler) {
		super();
		this.dialogManager = dialogManager;
		this.context = context;
		this.dialogId = dialogId;
		this.subject = subject;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();

		try {
			String url = ApiRequestBuilder.buildSetDialogSubjectUrl(context,
					dialogId, subject);
			byte[] data = HttpUtils.getData(url);

			if (data != null && data.length > 0) {
				String ret = new String(data);

				LogUtil.logVerbose("setDialogSubject", ret);

				JSONObject root = new JSONObject(ret);
				String flag = VellaniaUtils.getJsonString(root, "flag");
				if (flag != null && flag.equals("success")) {
					JSONObject eData = VellaniaUtils.getJsonObject(root, "data");
					// From here on, the subject used is the one in the response data, not the one
					// that was sent.
					String tgSubject = VellaniaUtils.getJsonString(eData, "subject");

					// update dialog subject
					long id = ChattingSessionStorage.getInstance(context)
							.findSessionId(null, null, dialogId);
					// Only a non-negative session id updates the stored name and the MessageCenter
					// title, which is keyed by that id as a string; the result is posted to the
					// handler either way.
					if (id >= 0) {
						ChattingSessionStorage.getInstance(context)
								.updateNameByDialogId(dialogId, tgSubject);
						MessageCenter.getInstance(context).setTitle(
								String.valueOf(id), tgSubject);
					}
					
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = tgSubject;
					handler.sendMessage(msg);
				} else if (flag != null && flag.equals("notmember")) {
					handler.sendEmptyMessage(2);
				} else {
					// failure
					handler.sendEmptyMessage(0);
				}
			} else {
				// An empty response is treated like a thrown exception: -1 only when the retry
				// count reads 1, otherwise 0.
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
