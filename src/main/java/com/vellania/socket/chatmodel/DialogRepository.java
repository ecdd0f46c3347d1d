/*
 * Holds the dialog operations. One method fetches a dialog's details synchronously and saves them
 * as a local chat session. Each of the other public methods pairs a result Handler with a
 * background task, starts the task and returns at once; the task posts a result code that the
 * handler turns into a call on the supplied callback. The handlers are built on the calling
 * thread, so those shown using the no-argument Handler constructor need a Looper on that thread
 * and deliver their callbacks there.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;

import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogRepository {

	private static DialogRepository instance = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static DialogRepository getInstance() {
		if (instance == null)
			instance = new DialogRepository();
		
		return instance;
	}

	/**
	 * Fetches and parses one dialog on the calling thread. It returns null when the response is
	 * empty, when the flag is missing or not "success", or when any exception is thrown. On
	 * success the dialog is also saved as a chat session, and info.id holds the stored id.
	 */
	public DialogInfo loadDialogInfo(Context context, String dialogId) {
		DialogInfo info = null;
		
		try {
			byte[] data = HttpUtils.getData(ApiRequestBuilder.buildGetDialogInfoUrl(context, dialogId));

			if (data != null && data.length > 0) {
				String json = new String(data);
				
				LogUtil.logVerbose("getDialogInfo", json);
				
				JSONObject root = new JSONObject(json);
				String flag = VellaniaUtils.getJsonString(root, "flag");
				if (flag == null || !flag.equals("success"))
					return null;
				
				JSONObject jData = VellaniaUtils.getJsonObject(root, "data");
				JSONObject objDialog = VellaniaUtils.getJsonObject(jData, "dialog");
				
				info = new DialogInfo();
				info.dialogId = VellaniaUtils.getJsonString(objDialog, "dialogid");
				info.createUserFdid = VellaniaUtils.getJsonString(objDialog, "cfdid");
				info.circleInfoFetched = true;
				info.name = VellaniaUtils.getJsonString(objDialog, "subject");
				info.remarkName = VellaniaUtils.getJsonString(objDialog, "remarksubject");
				info.logoUrl = ApiRequestBuilder.buildDialogPageUrl(context, info.dialogId, AppConfig.account.accountId);
				info.lastVisitTime = VellaniaUtils.currentTimeMillis();
				info.members = VellaniaUtils.getJsonArray(objDialog, "members");

				// This path also reads the two display switches. Each is true only for the exact
				// string "1", so a missing field or "0" gives false.
				String ifapp = VellaniaUtils.getJsonString(objDialog, "ifapp");
				String ifname = VellaniaUtils.getJsonString(objDialog, "ifname");
				String remind = VellaniaUtils.getJsonString(objDialog, "remind");
				
				info.notify = VellaniaUtils.parseInt(remind) == 1;
				info.showFromIcon = ifapp != null && ifapp.equals("1");
				info.showName = ifname != null && ifname.equals("1");

				info.id = ChattingSessionStorage.getInstance(context).saveSession(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}

		return info;
	}
	

	/**
	 * Each async method follows one pattern: build the handler that maps result codes to this
	 * callback, hand it to a task with the request arguments and start the task. Nothing is
	 * returned, and results arrive only through the callback.
	 */
	public void queryDialogs(Context context, int type, PlaybackCallback callback) {
		
		DialogListHandler handler = new DialogListHandler(this, callback);
		GetDialogListTask task = new GetDialogListTask(this, context, type, handler);
		task.start();
	}
	
	public void requestDialogInfo(Context context, String dialogId, ConnectionCallback callback) {
		// Starts a DelDialogTask for the dialog id; a DelDialogHandler delivers its results to the
		// ConnectionCallback.
		DelDialogHandler handler = new DelDialogHandler(this, callback);
		DelDialogTask task = new DelDialogTask(this, context, dialogId, handler);
		task.start();
	}
	
	public void requestDialogList(Context context, String subject, MessageObserver callback) {
		
		// Passes the subject string to a GetDialogTask; a GetDialogHandler relays its results to
		// the MessageObserver.
		GetDialogHandler handler = new GetDialogHandler(this, callback);
		GetDialogTask task = new GetDialogTask(this, context, subject, handler);
		task.start();
	}
	
	public void kickMemberAsync(Context context, String id, String csdId, MessageReceiver callback) {
		
		// Passes both ids to a KickTask; results reach the MessageReceiver through a
		// CreateDialogHandler.
		CreateDialogHandler handler = new CreateDialogHandler(this, callback);
		KickTask task = new KickTask(this, context, id, csdId, handler);
		task.start();
	}
	
	public void setDialogSubject(Context context, String dialogId,
			String subject, TextCallback callback) {

		// SetSubjectThread posts 1 with the server's subject, 2 for "notmember", 0 for failure and
		// -1 under the retry-count rule; SubjectHandler turns these codes into onText, onCancel,
		// onStart and onEnd.
		SubjectHandler handler = new SubjectHandler(this, callback);
		SetSubjectThread task = new SetSubjectThread(this, context, dialogId, subject, handler);
		task.start();
	}
	
	/**
	 * 添加群成员
	 * @param context
	 * @param dialogId
	 * @param members
	 * @param callback
	 */
	public void addMembers(Context context, String dialogId,
			JSONArray members, MessageCallback callback) {

		// AddMembersThread posts a saved DialogInfo with code 1 on success; a KickHandler receives
		// the codes and calls the MessageCallback.
		KickHandler handler = new KickHandler(this, callback);
		AddMembersThread task = new AddMembersThread(this, context, dialogId, members, handler);
		task.start();
	}
	
	public void setRemindAsync(Context context, String dialogId, boolean remind, ToggleCallback callback) {

		// The boolean goes to SetDialogRemindTask unchanged; RemindResultHandler relays the
		// outcome to the ToggleCallback.
		RemindResultHandler handler = new RemindResultHandler(this, callback);
		SetDialogRemindTask task = new SetDialogRemindTask(this, context, dialogId, remind, handler);
		task.start();
	}
	
	public void setIfAppAsync(Context context, String dialogId, boolean showApp, VisibilityCallback callback) {

		ShowAppHandler handler = new ShowAppHandler(this, callback);
		SetShowAppTask task = new SetShowAppTask(this, context, dialogId, showApp, handler);
		task.start();
	}
	
	public void setIfNameAsync(Context context, String dialogId, boolean showName, StateCallback callback) {

		ShowNameHandler handler = new ShowNameHandler(this, callback);
		SetShowNameTask task = new SetShowNameTask(this, context, dialogId, showName, handler);
		task.start();
	}
	
	public void fetchDialogsByIds(Context context,
			JSONArray members, MessageSender callback) {

		// The member array is passed to a CreateDialogTask. DialogInfoHandler delivers a
		// DialogInfo posted with code 1 to onAppend, and passes codes 0 and -1 to onStart and
		// onStop.
		DialogInfoHandler handler = new DialogInfoHandler(this, callback);
		CreateDialogTask task = new CreateDialogTask(this, members, context, handler);
		task.start();
	}

}
