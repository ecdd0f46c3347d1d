/*
 * Runs the client side of a socket push and chat session. It reads the chat and file server
 * addresses from settings, sends login, receipt and queued packets, and turns incoming packets
 * into chat sessions, chat rows, feed entries and new-message callbacks. Incoming bytes go through
 * deliverPacket to handlePacket, which checks the type byte, handles server close, duplicates,
 * error flags and receipts, and then dispatches each "data" item by action to a handler. The
 * handlers set needNotify and needFlush, which handlePacket reads and clears after the loop. File
 * uploads and downloads wait in two lists that processPendingQueue drains. A single static
 * instance serves the process; stop() tears it down and clears that instance.
 */
package com.vellania.socket.pushmodel;

import android.content.Context;
import android.os.Handler;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.engine.EngineApiListeners;
import com.vellania.engine.EngineConfig;
import com.vellania.event.NotifyManager;
import com.vellania.engine.MessageCenter;
import com.vellania.profile.FriendProfileStore;
import com.vellania.profile.FriendRepository;
import com.vellania.profile.ProfileInfo;
import com.vellania.setting.AppSettingStore;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.socket.chatmodel.ChatListStorage;
import com.vellania.socket.chatmodel.ChattingMessage;
import com.vellania.socket.chatmodel.ChattingSessionStorage;
import com.vellania.socket.chatmodel.DialogInfo;
import com.vellania.socket.chatmodel.DialogRepository;
import com.vellania.socket.chatmodel.DownloadMessage;
import com.vellania.socket.chatmodel.QueuedMessage;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushClient {

	/**
	 * Shared instance, created on first getInstance(Context) and set back to null by stop(); the
	 * no-argument getInstance returns null before creation and after stop.
	 */
	static PushClient instance = null;
	/**
	 * Static, so every constructor call replaces the context that all handlers and storage lookups
	 * use.
	 */
	static Context context = null;
	
	static int STATE_CONNECTING = 2;
	static int STATE_CONNECTED = 3;
	/**
	 * Message code that handlePacket sends to the handler when a notification is owed and the
	 * packet's imm is 0.
	 */
	static int MSG_LOGIN_OK = 4;
	String tag = "IMService";
	/**
	 * Keeps startHeartbeat from starting a second thread; stop() clears it so a later start2 can
	 * start a new one.
	 */
	boolean heartbeatRunning = false;
	SocketClient connection = null;
	/**
	 * sendQueuedMessage sends only when connected and loggedIn are both true and a connection
	 * exists; loggedIn becomes true when a login item (action 0) arrives.
	 */
	boolean connected = false, loggedIn = false;
	private Refreshable errorCallback = null;
	
	/**
	 * Outgoing ChattingMessage uploads, held in arrival order; processPendingQueue empties this
	 * list before it takes anything from pendingFiles.
	 */
	private LinkedList pendingMessages = null;
	
	/**
	 * DownloadMessage entries from handleFileMessage and enqueueFileDownload, taken in arrival
	 * order.
	 */
	private LinkedList pendingFiles = null;
	
	/**
	 * Filled from the "im" and "file" objects of the server settings; refreshServerAddress reloads
	 * only the im pair.
	 */
	String fileServerIp = null, imServerIp = null;
	int fileServerPort = 0, imServerPort = 0;
	
	/**
	 * While this is true, startFileTransferThread starts no new transfer thread.
	 */
	boolean downloading = false;
	/**
	 * Set by the item handlers during one packet's dispatch, then read and reset at the end of
	 * handlePacket, so the list refresh happens at most once per packet.
	 */
	private boolean needNotify = false, needFlush = false;
	/**
	 * Records each sent msgId with its send time; a reply carrying that msgid removes the entry.
	 * stop() stops it and sets it to null.
	 */
	TimeoutManager sendTracker = null;
	Thread heartbeatThread = null;
	
	/**
	 * Remembers each packagehash that has been processed, so a redelivered package only gets its
	 * receipt again.
	 */
	private SocketQueueStore receiptTracker = null;
	
	boolean kicked = false;
	/**
	 * A single notification record reused for every message; its count grows by one for each
	 * updateNotification call and is not reset here.
	 */
	TransferInfo notification = null;
	boolean paused = false;
	
	ServiceLifecycleListener connectionListener = new ServiceLifecycleCallback(this);
	
	TimeoutListener ackListener = new ChatCallback(this);
	
	SocketCallback fileListener = new SocketCallbacks(this);
	
	/**
	 * Queue count reported at login; while it is above zero all listeners stay paused until a
	 * packet that owes a receipt resumes them.
	 */
	private int queueCount = 0;
	
	/**
	 * Holds the server time of the last packet in milliseconds, not a difference. It is the
	 * fallback timestamp for items without a time and the time stored with sent status.
	 */
	private long serverTimeOffset = 0;
	
	Handler handler = new MessageHandler(this);
	
	/**
	 * Reset to zero by every received packet, heartbeat replies included.
	 */
	int idleCount = 0;
	int sequence = 0;
	
	public PushClient(Context context){
		PushClient.context = context;
	    this.pendingMessages = new LinkedList();
	    this.pendingFiles = new LinkedList();
	    
	    
	    // Each address comes as a JSON object with "ip" and a string "port", which is parsed to an
	    // int.
	    JSONObject imServerSetting = AppSettingStore.getInstance(context).getImServerNormal();
	    JSONObject im = VellaniaUtils.getJsonObject(imServerSetting, "im");
	    this.imServerIp = VellaniaUtils.getJsonString(im, "ip");
	    this.imServerPort = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(im, "port"));
	    
	    JSONObject file = VellaniaUtils.getJsonObject(imServerSetting, "file");
	    this.fileServerIp = VellaniaUtils.getJsonString(file, "ip");
	    this.fileServerPort = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(file, "port"));
	    
	    // The timeout manager is shared, so registering ackListener here routes every send timeout
	    // to this client's ChatCallback.
	    this.sendTracker = TimeoutManager.getInstance();
	    this.sendTracker.setTimeoutListener(this.ackListener);
	    
	    this.receiptTracker = SocketQueueStore.getInstance(context);
	    LogUtil.logVerbose(this.tag,"PushService create.");
    }

	/**
	 * The three listed flag values count as errors. On an error the connection is restarted if one
	 * exists and 1 is returned; any other value, 0 included, returns 0 with no side effects.
	 */
	private int checkResponseError(int errorCode) {
		boolean isError = false;
		switch (errorCode) {
		case 100001:
			isError = true;
			break;
		case 100002:
			isError = true;
			break;
		case 100003:
			isError = true;
			break;
		default:
			isError = false;
		}
		if (isError) {
			LogUtil.logVerbose(this.tag, "ResponseError:" + errorCode);
			if (this.connection != null) {
				this.connection.restart();
			}
			return 1;
		} else{
			return 0;
		}
	}
	
	/**
	 * Never creates an instance, so callers must handle null.
	 */
	public static  PushClient getInstance(){
		return instance;
	}
	
	/**
	 * The context is stored only when the instance is first created; later calls ignore their
	 * argument.
	 */
	public static PushClient getInstance(Context context){
		if(instance == null){
			instance = new PushClient(context);
		}
		return instance;
	}
	
	/**
	 * Each call starts a new SendTask thread carrying the packet, its msgId and the listener, and
	 * returns without waiting for the write.
	 */
	private void sendPacket(long msgId, byte[] packet, ConnectionStateCallback listener) {
		new SendTask(this, packet, msgId, listener).start();
	}
	
	/**
	 * Static entry for incoming bytes; a null packet is passed on unchanged, and handlePacket
	 * treats it as a connection error.
	 */
	static void deliverPacket(PushClient client, byte[] packet) throws JSONException {
		client.handlePacket(packet);
	}
	
	/**
	 * Acknowledges a package with action 29 and msgid -10. handlePacket never owes a receipt for
	 * msgid -10, so an echoed receipt starts no loop. Failures are only logged.
	 */
	private void sendReceipt(String packageHash)
	{
		try{
			JSONObject rp = new JSONObject();
			rp.put("msgid", -10L);
			rp.put("action", 29);
			rp.put("packagehash", packageHash);
			
			byte[] bytes = PacketCodec.packPacket(PacketCodec.TYPE_COMPRESSED, rp.toString().getBytes());
			sendPacket(-10L, bytes, null);
		}catch(Exception ex){
			LogUtil.logVerbose("ReceiptPackagehash error", ex.toString());
		}
	}
	
	/**
	 * Sends a JSON summary to the engine listeners; messagenum carries the feed id that
	 * insertMessage returned.
	 */
	private void notifyNewMessage(String dialogId, String fdid, String cname, String text, int messageNum)
	{
		try{
			JSONObject ci = new JSONObject();
			ci.put("dialogid", dialogId);
			ci.put("userkey", fdid);
			ci.put("sender_name", cname);
			ci.put("message", text);
			ci.put("messagenum", messageNum);
			
			EngineApiListeners.getInstance().notifyNewChattingInfo(ci.toString());
		}catch(JSONException ex){
			LogUtil.logVerbose("newMessageCallback error", ex.toString());
		}
	}
	
	/**
	 * Handles action 10031. The sender time is in seconds and becomes milliseconds: a time of 5
	 * gives 5000. A missing or zero time falls back to the last server time.
	 */
	private void handleDialogMessage(JSONObject data)
	{
		if(data == null) return;
		
		String dialogId = CommonClass.getJsonString(data, "dialogid");
		String fdid = CommonClass.getJsonString(data, "fdid");
		
		String nickname = CommonClass.getJsonString(data, "name");
		String head = CommonClass.getJsonString(data, "chead");
		int sendTime = CommonClass.getJSONInt(data, "time");
		String text = CommonClass.getJsonString(data, "text");
		String mid = CommonClass.getJsonString(data, "mid");
		long timestamp = sendTime > 0 ? sendTime*1000L : serverTimeOffset;
		
		// The lookup uses fdid and dialogId without a label, and -1 means no session. A non-empty
		// dialogId loads the dialog from the repository and takes its id. Otherwise a private
		// session is built, whose name is the profile's remark if set, else the profile name, else
		// the packet nickname.
		long sessionId = ChattingSessionStorage.getInstance(context).findSessionId(fdid, null, dialogId);
		if(sessionId == -1){
			if(dialogId != null && dialogId.length() > 0){
				DialogInfo info = DialogRepository.getInstance().loadDialogInfo(context, dialogId);
				sessionId = info.id;
			}else{
				DialogInfo info = new DialogInfo();
				info.dialogId = dialogId;
				info.fdid = fdid;
				info.circleInfoFetched = false;//This is not group talk.
				ProfileInfo userInfo = FriendProfileStore.getInstance(context).getProfile(fdid);
				if(userInfo != null){
					String fName = VellaniaUtils.getJsonString(userInfo.extra, "name");
					String remark = VellaniaUtils.getJsonString(userInfo.extra, "remark");
					info.name =  (remark == null || remark.length() <= 0) ? fName : remark;
					info.logoUrl = VellaniaUtils.encodeString(userInfo.signature);
				}else{
					info.name = nickname;
				}
				sessionId = ChattingSessionStorage.getInstance(context).saveSession(info);
			}
		}else{
			// A known session whose circle info was never fetched is reloaded when a dialogId is
			// present, and the reloaded id replaces the found one.
			if (!ChattingSessionStorage.getInstance(context).isCircleInfoFetched(sessionId)
					&& (dialogId != null) && (dialogId.length() > 0)) {
				DialogInfo info = DialogRepository.getInstance()
						.loadDialogInfo(context, dialogId);
				sessionId = info.id;
			}
		}
		
		// isTimerNeeded decides whether the new row carries a time-separator flag, stored as 1 or
		// 0.
		boolean isTimerFlag = ChatListStorage.getInstance(context).isTimerNeeded(sessionId, -1, timestamp);
		int nextId = isTimerFlag ? 1 : 0;
		
		// Writes twice: a feed entry through insertMessage and a TYPE_CARD chat row with the head.
		// The list is only flagged for refresh here; handlePacket refreshes it once at the end.
		insertMessage(sessionId, text, 0, timestamp, null, null, null);
		ChatListStorage.getInstance(this.context).insertMessage(sessionId, null, 
				ChatConstants.TYPE_CARD, ChatConstants.STATE_SENT, nextId, timestamp, text, 
				null, null, mid, null, null, head, null);
		
		needFlush = true;
	}
	
	private void handlePacket(byte[] packet) throws JSONException {
		// A null read counts as a broken connection, and the error callback runs.
		if(packet == null){
			onConnectionError();
			return;
		}
		// Reset before any checks, so even malformed packets count as activity.
		idleCount = 0;
		// A lone TYPE_ACK byte is a heartbeat reply; it is logged and nothing else happens.
		if(packet.length == 1 && packet[0] == PacketCodec.TYPE_ACK){
			LogUtil.logVerbose("HeartBeat", "" + CommonClass.getCurrentTime());
			return;
		}
		// Only the two compressed types carry JSON. Any other first byte triggers the error
		// callback and the packet is dropped.
		if(packet[0] != PacketCodec.TYPE_COMPRESSED_ALT && packet[0] != PacketCodec.TYPE_COMPRESSED){
			onConnectionError();
			return;
		}
		
		// Strips the type byte and parses the rest as JSON; a 10-byte packet gives a 9-byte body.
		byte[] body = new byte[packet.length - 1];
		System.arraycopy(packet, 1, body, 0, packet.length - 1);
		JSONObject obj = new JSONObject(CommonClass.bytes2String(body));
		long msgId = CommonClass.getJSONInt(obj, "msgid");
		long closeType = CommonClass.getJSONInt(obj, "closetype");
		// Updated on every JSON packet, before the close check, so even a close packet moves the
		// stored server time.
		serverTimeOffset = CommonClass.getJSONInt(obj, "servertime") * 1000L;
		LogUtil.logVerbose(this.tag, "closetype:" + closeType + "===========================================> " + closeType);
		
		//closetype 1 或 2 表示服务器关闭了连接
		if(closeType == 1 || closeType == 2){
			// A server close stops the whole client first: queues are cleared, the connection is
			// closed and the instance is cleared. Only then is PushManager told, and no items of
			// the packet are processed.
			kicked = true;
			stop();
			if(closeType == 1){
				PushManager.getInstance().notifyConnected();
			}else{
				PushManager.getInstance().notifyDisconnected();
			}
			return;
		}
		
		// Any reply clears the pending send entry for its msgid, so the timeout listener does not
		// fire for it later.
		if(sendTracker != null){
			sendTracker.removePending(msgId);
		}
		int imm = CommonClass.getJSONInt(obj, "imm");
		int flag = CommonClass.getJSONInt(obj, "flag");
		String packageHash = CommonClass.getJsonString(obj, "packagehash");
		// A receipt is owed only for packets typed TYPE_COMPRESSED_ALT that carry a packagehash and
		// whose msgid is not -10. Receipts this client sends use msgid -10, so a receipt echoed
		// back is never receipted again.
		boolean needReceipt = (packet[0] == PacketCodec.TYPE_COMPRESSED_ALT) && (msgId != -10L) && (packageHash != null);
		
		//已处理过的包只回执，不再处理
		if(receiptTracker != null && receiptTracker.containsQueue(packageHash)){
			// A package seen before returns here, before the error check and dispatch, so its
			// items are never stored twice and the notify and flush flags stay untouched.
			if(needReceipt){
				sendReceipt(packageHash);
			}
			return;
		}
		// Runs after the duplicate check but before the receipt, so a package with an error flag
		// is neither acknowledged nor recorded and would be processed again if redelivered.
		if(checkResponseError(flag) != 0){
			onConnectionError();
			return;
		}
		
		// The receipt is sent and the hash saved before the items are dispatched, so a package is
		// marked processed even if an item later throws JSONException.
		if(needReceipt){
			sendReceipt(packageHash);
			if(receiptTracker != null){
				receiptTracker.saveQueue(packageHash);
			}
		}
		
		// Null elements are skipped and actions with no case are ignored.
		JSONArray items = CommonClass.getJSONArray(obj, "data");
		if(items != null){
			int length = items.length();
			for(int i = 0; i < length; i++){
				if(items.isNull(i)){
					continue;
				}
				JSONObject item = items.getJSONObject(i);
				int action = CommonClass.getJSONInt(item, "action");
				switch(action){
				case 0:
					// Stores the login key as the user id, which startFileTransferThread requires
					// before it starts a thread. A positive queue count pauses all listeners until
					// the end of a packet that owes a receipt.
					EngineConfig.userId = CommonClass.getJsonString(item, "loginkey");
					queueCount = CommonClass.getJSONInt(item, "queuecount");
					if(queueCount > 0){
						ListenerManager.getInstance().pauseAll();
					}
					LogUtil.logVerbose(this.tag, "\u767b\u9646\u5b8c\u6210, queuecount:" + queueCount + "LoginKey is:" + EngineConfig.userId);
					loggedIn = true;
					startFileTransferThread();
					NotifyListenerRegistry.getInstance().notifyListeners();
					break;
				case 1:{
					// Uses the packet-level msgid to mark the local row sent, then adds a feed
					// entry with no description to the session found by fdid and dialogId.
					LogUtil.logVerbose(this.tag, "SendMessage Complete, msgid is:" + msgId);
					ChatListStorage.getInstance(context).updateStatus(msgId, ChatConstants.STATE_SENT, serverTimeOffset);
					String fdid = CommonClass.getJsonString(item, "fdid");
					String dialogId = CommonClass.getJsonString(item, "dialogid");
					insertMessage(ChattingSessionStorage.getInstance(context).findSessionId(fdid, null, dialogId), null, 0, serverTimeOffset, null, null, null);
					break;
				}
				// Each handler's result overwrites needNotify, so a later item that returns false
				// cancels an earlier true in the same packet.
				case 10000:
					needNotify = handleGroupMessage(item);
					break;
				case 10019:
					needNotify = handleFileMessage(item);
					break;
				case 10013:{
					String fdid = CommonClass.getJsonString(item, "fdid");
					int status = CommonClass.getJSONInt(item, "status");
					PushManager.getInstance().notifyMessageWithType(fdid, status);
					break;
				}
				case 10020:
					handleLabelMessage(item);
					break;
				// Both actions only start notification polling.
				case 10021:
				case 10022:
					NotifyManager.getInstance().startPolling(context);
					break;
				case 10025:
					handleCloseDialog(item);
					break;
				case 10027:
					handleSessionRename(item);
					break;
				case 10028:
					if(item != null){
						String dialogId = CommonClass.getJsonString(item, "dialogid");
						DialogRepository.getInstance().loadDialogInfo(context, dialogId);
					}
					break;
				case 10031:
					handleDialogMessage(item);
					break;
				case 29:
					LogUtil.logVerbose(this.tag, "Package Receipt OK.");
					break;
				// Links the server's mid to the local row of the packet's msgid and marks that row
				// sent.
				case 39:{
					String mid = CommonClass.getJsonString(item, "mid");
					ChatListStorage.getInstance(context).updateMid(msgId, mid);
					ChatListStorage.getInstance(context).updateStatus(msgId, ChatConstants.STATE_SENT, serverTimeOffset);
					break;
				}
				}
			}
		}
		
		// A packet that owes a receipt clears the queue count and resumes every listener, which
		// undoes the pauseAll from login.
		if(needReceipt){
			if(queueCount > 0){
				queueCount = 0;
			}
			ListenerManager.getInstance().resumeAll();
		}
		// When imm is not 0, needNotify stays set and may fire on a later packet whose imm is 0.
		if(needNotify && imm == 0){
			needNotify = false;
			this.handler.sendEmptyMessage(MSG_LOGIN_OK);
		}
		if(needFlush){
			needFlush = false;
			ChatListStorage.getInstance(context).refresh();
		}
	}
	
	/**
	 * Sends only when connected with a live connection; otherwise it returns false. The msgId is
	 * recorded as pending whenever the write was attempted, even if send returned false.
	 * Exceptions are logged and give false.
	 */
	private boolean sendBytes(long msgId, byte[] packet){
		boolean ret = false;
		try{
			if(this.connected && this.connection != null){
				ret = this.connection.send(packet);
				if(this.sendTracker != null){
					this.sendTracker.addPending(msgId, CommonClass.getCurrentTime());
				}
			}
		}catch(Exception ex){
			LogUtil.logVerbose("SendMessage error", ex.toString());
		}
		return ret;
	}
	
	/**
	 * Builds the short sender tag used in group notification text. A null name gives the localized
	 * group-member string; otherwise the first five characters go in parentheses, so "abcdefg"
	 * gives "(abcde)" and "Bob" gives "(Bob)".
	 */
	private String buildSenderLabel(String sendername)
	{
		String tag = context.getString(R.string.dialog_group_member);
		if(sendername != null)
		{
			String subname;
			if(sendername.length() > 5)
			{
				subname = sendername.substring(0,5);
				tag = "(" + subname + ")";
			}else{
				subname = sendername;
				tag = "(" + subname + ")";
			}
		}
		return tag;
	}
	
	/**
	 * Overwrites the session, content and title of the shared record and increases its count.
	 */
	private void updateNotification(long sessionId, String description){
		if(notification == null){
			notification = new TransferInfo();
		}
		notification.sessionId = sessionId;
		notification.content = description;
		notification.title = context.getString(R.string.dialog_message_receive);
		notification.count++;
	}
	
	/**
	 * Handles action 10019 and returns whether a notification is due. A known profile replaces
	 * chead and cname; with no profile and an empty chead, the sender is fetched from the
	 * repository. The message counts as own when the sender fdid equals the app channel.
	 */
	private boolean handleFileMessage(JSONObject file)
	{
		if(file == null) return false;
		
		String cdialogId = CommonClass.getJsonString(file, "cdialogid");
		String cfdid = CommonClass.getJsonString(file, "cfdid");
		String chead = CommonClass.getJsonString(file, "chead");
		String cname = CommonClass.getJsonString(file, "cname");
		
		ProfileInfo sender = FriendProfileStore.getInstance(context).getProfile(cfdid);
		    if(sender != null){
		    	chead = sender.signature;
		    	cname = sender.avatarUrl;
		    }else{
		    	if((chead == null) || (chead.length() == 0)){
		    		JSONArray items = new JSONArray();
		    		items.put("all");
		    		ProfileInfo newSender = FriendRepository.getInstance().fetchUserInfo(context, cfdid, items);
		    		chead = newSender.signature;
		    		cname = newSender.avatarUrl;
		    	}
		    }
		
		String mychannel = VellaniaUtils.getAppChannel(context);
		boolean isMy = (mychannel != null) && (mychannel.equals(cfdid)) ? true : false;
		
		String dialogId = CommonClass.getJsonString(file, "dialogid");
		String fdid = CommonClass.getJsonString(file, "fdid");
		String lable = CommonClass.getJsonString(file, "labelid");
		String sendername = CommonClass.getJsonString(file, "name");
		String detailhead = CommonClass.getJsonString(file, "head");
		
		int messageType= ChatConstants.MSG_SCROLL;
		String description = context.getString(R.string.dialog_message_image);
		int filetype = CommonClass.getJSONInt(file, "filetype");
		
		// Filetype 1 stores nothing and returns false. Types 2 and 3 pick their row types and
		// descriptions. Any other type keeps MSG_SCROLL and the image description.
		if(filetype == 1)
		{
			return false;
		}else if(filetype == 2)
		{
			messageType = isMy ? ChatConstants.TYPE_IMAGE : ChatConstants.MSG_SCROLL;
			description = context.getString(R.string.dialog_message_image);
		}else if(filetype == 3)
		{
			messageType = isMy ? ChatConstants.TYPE_VIDEO : ChatConstants.MSG_RECORD;
			int timeline = CommonClass.getJSONInt(file, "timeline");
		    // Adds the seconds and a closing quote to the audio label: a timeline of 12 gives the
		    // label followed by 12".
		    description = context.getString(R.string.dialog_message_audio) + timeline + "\"";
		}
		
		boolean ret = false;
		
		int fileSize = CommonClass.getJSONInt(file, "filesize");
		int timeline = CommonClass.getJSONInt(file, "timeline");
		
		int fileId = CommonClass.getJSONInt(file, "fileid");
		String filename = CommonClass.getJsonString(file, "filename");
		String filehash = CommonClass.getJsonString(file, "filehash");
		// The local download name joins filename, hash and current time: "a.jpg", hash "h" and
		// time 42 give "a.jpg.h.42.down", so repeated receipts of one file do not share a name.
		String downfilename = filename + "." + filehash + "." + CommonClass.getCurrentTime() + ".down";
		String remotefileurl = CommonClass.getJsonString(file, "fileurl");
		int time = CommonClass.getJSONInt(file, "time");
		String smallfilehash = CommonClass.getJsonString(file, "smallfilehash");
		int smallfilesize = CommonClass.getJSONInt(file, "smallfilesize");
		String mid = CommonClass.getJsonString(file, "mid");
		int isRead = CommonClass.getJSONInt(file, "isread");
		int isDownload = CommonClass.getJSONInt(file, "isdownload");
		LogUtil.logVerbose(tag, "isdownload:" + isDownload);
		
		String labelname = CommonClass.getJsonString(file, "exttext");
		String from = CommonClass.getJsonString(file, "from");
		
		// Unlike the dialog handler, this lookup includes the label. For a new private session
		// from someone else, a missing profile is fetched before its remark or name is read.
		long sessionId = ChattingSessionStorage.getInstance(context).findSessionId(fdid, lable, dialogId);
		if(sessionId == -1){
			if((dialogId != null) && (dialogId.length() > 0)){
				DialogInfo info = DialogRepository.getInstance().loadDialogInfo(context, dialogId);
				sessionId = info.id;
			}else{
				DialogInfo info = new DialogInfo();
				info.dialogId = dialogId;
				info.fdid = fdid;
				if(isMy){
					info.name = sendername;
					info.logoUrl = VellaniaUtils.encodeString(detailhead);
				}else{
					ProfileInfo userInfo = FriendProfileStore.getInstance(context).getProfile(fdid);
					if(userInfo == null){
			    		JSONArray items = new JSONArray();
			    		items.put("all");
			    		userInfo = FriendRepository.getInstance().fetchUserInfo(context, fdid, items);
			    	}
					
					String fName = VellaniaUtils.getJsonString(userInfo.extra, "name");
					String remark = VellaniaUtils.getJsonString(userInfo.extra, "remark");
					info.name = (remark == null || remark.length() <= 0) ? fName : remark;
					info.logoUrl = VellaniaUtils.encodeString(chead);
					
				}		
				sessionId = ChattingSessionStorage.getInstance(context).saveSession(info);
			}
		}else{
			if (!ChattingSessionStorage.getInstance(context).isCircleInfoFetched(sessionId)
					&& (dialogId != null) && (dialogId.length() > 0)) {
				DialogInfo info = DialogRepository.getInstance()
						.loadDialogInfo(context, dialogId);
				sessionId = info.id;
			}
		}
		
		long timestamp = time > 0 ? time*1000L : serverTimeOffset;
				
		boolean nextTimerFlag = ChatListStorage.getInstance(context).isTimerNeeded(sessionId, -1, timestamp);
		int nextId = nextTimerFlag ? 1 : 0;
		
		String content = null;
		int player = ChatConstants.STATE_READ; 
		// Image rows store the remote URL as content; audio rows store the timeline.
		if (messageType == ChatConstants.MSG_SCROLL || messageType == ChatConstants.TYPE_IMAGE) {
			content = remotefileurl;
		}else if (messageType == ChatConstants.MSG_RECORD || messageType == ChatConstants.TYPE_VIDEO){
			content = String.valueOf(timeline);
		} 
		
		// An isdownload of 0 or -1 marks the row cancelled. The file is then neither queued nor
		// does it start a transfer thread; other values keep STATE_READ and queue it.
		if ((isDownload == 0) || (isDownload == -1)) {
			player = ChatConstants.STATE_CANCELLED;
		}
		
			// The whole item JSON is stored with the row; enqueueFileDownload later reads this
			// same JSON back to build a download.
			long messageId = ChatListStorage.getInstance(context).insertMessage(sessionId, cfdid, messageType, player, nextId, timestamp, 
					null, content, file.toString(), mid, cname, from, chead, labelname);
			// If the insert fails (-1), no download, feed entry or callback is made and the result
			// is true, unless notifications are off for the session.
			if(messageId != -1){
				needFlush = true;
				DialogInfo dialogInfo = new DialogInfo();
				dialogInfo.dialogId = cdialogId;
				dialogInfo.fdid = cfdid;
				DownloadMessage dFileInfo = new DownloadMessage();
				dFileInfo.messageId = messageId;
				dFileInfo.userId = VellaniaUtils.getAppChannel(context);
				dFileInfo.clientId = "YOUR_CLIENT_ID";
				dFileInfo.dialog = dialogInfo;
				dFileInfo.fileId = fileId;
				dFileInfo.fileName = downfilename;
				dFileInfo.fileHash = filehash;
				dFileInfo.fileType = filetype;
				dFileInfo.fileSize = fileSize;
				
				// Thumbnail hash: the supplied smallfilehash if present, else the full hash for
				// images; audio gets none.
				if((smallfilehash != null) && (smallfilehash.length() > 0)){
					dFileInfo.smallFileHash = smallfilehash;
				}else{
				     if(filetype == 2){
				    	 dFileInfo.smallFileHash = filehash;
			    }
				}
				dFileInfo.smallFileSize = smallfilesize;
				
				if (player != ChatConstants.STATE_CANCELLED) {
				    this.pendingFiles.add(dFileInfo);
				}
				boolean hasUnread = ((isRead == 0) && (!isMy)) ? true : false;
				String head = VellaniaUtils.encodeString(chead);
				int feedId = 0;
				
				String infoDescription = "";
				// Group messages (non-empty dialogId) put "cname:description" in the feed and the
				// sender tag in the notification. Private ones pass head as the fallback logo and
				// keep the bare description in the feed.
				if((dialogId != null) && (dialogId.length() > 0))
				{
					feedId = insertMessage(sessionId, cname + ":" + description, hasUnread ? 1 : 0, timestamp, null, null, labelname);

					String userInfo = buildSenderLabel(sendername);
					infoDescription = cname + userInfo + ":" + description;
					
				}else{
					feedId = insertMessage(sessionId, description, hasUnread ? 1 : 0, timestamp, null, head, labelname);
					infoDescription = cname + ":" + description;
				}

				
				this.updateNotification(sessionId, infoDescription);
				
				// Messages from the user's own channel send no new-message callback and return
				// false; others recompute the description for the callback.
				if(!isMy)
				{
					description = null;
					if(filetype == 2)
				      {
				         description = context.getString(R.string.dialog_message_image);
				      }else if(filetype == 3){
				         description = context.getString(R.string.dialog_message_audio) + timeline + "\"";
					}
					
					notifyNewMessage(dialogId, fdid, cname, description, feedId);
					ret = true;
				}else{
					ret = false;
				}
				
				if((isDownload != 0) && (isDownload != -1))
				{
					startFileTransferThread();
				}
				
			}else{
				ret = true;
			}
		// A session with notifications off always returns false, whatever was decided above.
		if (!ChattingSessionStorage.getInstance(context).isNotifyOn(sessionId))
		{
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Handles action 10020 and is shaped like the dialog handler, but the lookup uses the label
	 * and the chat row has TYPE_FILE with the text. For a new session, loaded and built dialog
	 * info both go through saveSession, and its returned id is used.
	 */
	private void handleLabelMessage(JSONObject data){
		if(data == null) return;
		
		String dialogId = CommonClass.getJsonString(data, "dialogid");
		String fdid = CommonClass.getJsonString(data, "fdid");
		
		String label = CommonClass.getJsonString(data, "labelid");
		String sendername = CommonClass.getJsonString(data, "name");
		int sendTime = CommonClass.getJSONInt(data, "time");
		String description = CommonClass.getJsonString(data, "text");
		String mid = CommonClass.getJsonString(data, "mid");
		long timestamp = sendTime > 0 ? sendTime*1000L : serverTimeOffset;
		
		long sessionId = ChattingSessionStorage.getInstance(context).findSessionId(fdid, label, dialogId);
		if(sessionId == -1){
			DialogInfo info;
			if((dialogId != null) && (dialogId.length() > 0)){
				info = DialogRepository.getInstance().loadDialogInfo(context, dialogId);
			}else{
				info = new DialogInfo();
				info.dialogId = dialogId;
				info.fdid = fdid;
				info.circleInfoFetched = false;//This is not group talk.
				ProfileInfo userInfo = FriendProfileStore.getInstance(context).getProfile(fdid);
				if(userInfo != null){
					String fName = VellaniaUtils.getJsonString(userInfo.extra, "name");
					String remark = VellaniaUtils.getJsonString(userInfo.extra, "remark");
					info.name =  (remark == null || remark.length() <= 0) ? fName : remark;
					info.logoUrl = VellaniaUtils.encodeString(userInfo.signature);
				}else{
					info.name = sendername;
				}
			}
			sessionId = ChattingSessionStorage.getInstance(context).saveSession(info);
		}else{
			if (!ChattingSessionStorage.getInstance(context).isCircleInfoFetched(sessionId)
					&& (dialogId != null) && (dialogId.length() > 0)) {
				DialogInfo info = DialogRepository.getInstance()
						.loadDialogInfo(context, dialogId);
				sessionId = info.id;
			}
		}
		
		boolean isTimerFlag = ChatListStorage.getInstance(context).isTimerNeeded(sessionId, -1, timestamp);
		int nextId = isTimerFlag ? 1 : 0;
		
		insertMessage(sessionId, description, 0, timestamp, null, null, null);
		ChatListStorage.getInstance(this.context).insertMessage(sessionId, null, 
				ChatConstants.TYPE_FILE, ChatConstants.STATE_SENT, nextId, timestamp, description, 
				null, null, mid, null, null, null, null);
		
		needFlush = true;
	}
	
	/**
	 * Handles action 10000 and returns whether a notification is due. Profile, own-channel and
	 * session resolution work as in the file handler.
	 */
	private boolean handleGroupMessage(JSONObject message)
	{
		if(message == null) return false;
		
		String cfdid = CommonClass.getJsonString(message, "cfdid");
		String chead = CommonClass.getJsonString(message, "chead");
		String cname = CommonClass.getJsonString(message, "cname");
		
		ProfileInfo sender = FriendProfileStore.getInstance(context).getProfile(cfdid);
	    if(sender != null){
	    	chead = sender.signature;
	    	cname = sender.avatarUrl;
	    }else{
	    	if((chead == null) || (chead.length() == 0)){
	    		JSONArray items = new JSONArray();
	    		items.put("all");
	    		ProfileInfo newSender = FriendRepository.getInstance().fetchUserInfo(context, cfdid, items);
	    		chead = newSender.signature;
	    		cname = newSender.avatarUrl;
	    	}
	    }
		
		String mychannel = VellaniaUtils.getAppChannel(context);
		boolean isMy = (mychannel != null) && (mychannel.equals(cfdid)) ? true : false;
		
		String content = CommonClass.getJsonString(message, "content");
		String sendername = CommonClass.getJsonString(message, "name");
		String detailhead = CommonClass.getJsonString(message, "head");
		String dialogId = CommonClass.getJsonString(message, "dialogid");
		String fdid = CommonClass.getJsonString(message, "fdid");
		String label = CommonClass.getJsonString(message, "labelid");
		String mid = CommonClass.getJsonString(message, "mid");
		int sendTime = CommonClass.getJSONInt(message, "time");
		int type = CommonClass.getJSONInt(message, "type");
		int isRead = CommonClass.getJSONInt(message, "isread");
		String from = CommonClass.getJsonString(message, "from");
		
		long timestamp = sendTime > 0 ? sendTime*1000L : serverTimeOffset;
		
		long sessionId = ChattingSessionStorage.getInstance(context).findSessionId(fdid, label, dialogId);
		if(sessionId == -1){
			if((dialogId != null) && (dialogId.length() > 0)){
				DialogInfo info = DialogRepository.getInstance().loadDialogInfo(context, dialogId);
				sessionId = info.id;
			}else{
				DialogInfo info = new DialogInfo();
				info.dialogId = dialogId;
				info.fdid = fdid;
				if(isMy){
					info.name = sendername;
					info.logoUrl = VellaniaUtils.encodeString(detailhead);
					
				}else{
					ProfileInfo userInfo = FriendProfileStore.getInstance(context).getProfile(fdid);
					if(userInfo == null){
			    		JSONArray items = new JSONArray();
			    		items.put("all");
			    		userInfo = FriendRepository.getInstance().fetchUserInfo(context, fdid, items);
			    	}
					
					String fName = VellaniaUtils.getJsonString(userInfo.extra, "name");
					String remark = VellaniaUtils.getJsonString(userInfo.extra, "remark");
					info.name = (remark == null || remark.length() <= 0) ? fName : remark;
					info.logoUrl = VellaniaUtils.encodeString(chead);
				}
				sessionId = ChattingSessionStorage.getInstance(context).saveSession(info);
			}
		}else{
			if (!ChattingSessionStorage.getInstance(context).isCircleInfoFetched(sessionId)
					&& (dialogId != null) && (dialogId.length() > 0)) {
				DialogInfo info = DialogRepository.getInstance()
						.loadDialogInfo(context, dialogId);
				sessionId = info.id;
			}
		}
		
		boolean isTimerFlag = ChatListStorage.getInstance(context).isTimerNeeded(sessionId, -1, timestamp);
		int nextId = isTimerFlag ? 1 : 0;
		
		String description = null;
		String labelname = null;
		// Type 0 content is JSON holding "text" and "desc"; if parsing fails, the description
		// stays null. Type 1 content is the text itself. Type 4 uses the location title. Any other
		// type leaves the description null.
		if(type == 0)
		{
			try {
				JSONObject newObj = new JSONObject(content);
				description = CommonClass.getJsonString(newObj, "text");
				labelname = CommonClass.getJsonString(newObj, "desc");
			} catch (JSONException ex) {
				LogUtil.logVerbose("ParseNewMessageComing error", ex.toString());
			}
		}else if(type == 1){
			description = content;
		}else if(type == 4){
			description = context.getString(R.string.dialog_location_title);
		}
		
		boolean hasUnread = ((isRead == 0) && (!isMy)) ? true : false;
	    String head = VellaniaUtils.encodeString(chead);
		int feedId = 0;
		
		String infoDescription = "";
		if((dialogId != null) && (dialogId.length() > 0))
		{
			// Both branches put "cname:description" in the feed; only the private branch passes
			// head as the fallback logo.
			feedId = insertMessage(sessionId, cname + ":" + description, hasUnread ? 1 : 0, timestamp, null, null, labelname);
			
			String userInfo = buildSenderLabel(sendername);
			infoDescription = cname + userInfo + ":" + description;
			
		}else{
			feedId = insertMessage(sessionId, cname + ":" + description, hasUnread ? 1 : 0, timestamp, null, head, labelname);
			infoDescription = cname + ":" + description;
		}
		
		this.updateNotification(sessionId, infoDescription);
		
		// Unlike the file handler, the callback fires for own messages too.
		notifyNewMessage(dialogId, fdid, cname, description, feedId);
		
		boolean ret = false;
		// Own messages always return false and store TYPE_LOCATION or TYPE_TEXT rows. Others
		// return true unless isread is 1 and store MSG_PLAY or MSG_REFRESH rows. Location rows
		// keep the raw content; text rows keep the description.
		if(isMy)
		{
			ret = false;
			if(type == 4)
			{
				ChatListStorage.getInstance(context).insertMessage(sessionId, cfdid, ChatConstants.TYPE_LOCATION, ChatConstants.STATE_SENT, nextId, timestamp, content, null, message.toString(), mid, cname, from, chead, labelname);
			}else{
				ChatListStorage.getInstance(context).insertMessage(sessionId, cfdid, ChatConstants.TYPE_TEXT, ChatConstants.STATE_SENT, nextId, timestamp, description, null, message.toString(), mid, cname, from, chead, labelname);
			}
		}else{
			ret = (isRead == 1) ? false : true;
			if(type == 4)
			{
				ChatListStorage.getInstance(context).insertMessage(sessionId, cfdid, ChatConstants.MSG_PLAY, ChatConstants.STATE_SENT, nextId, timestamp, content, null, message.toString(), mid, cname, from, chead, labelname);
			}else{
				ChatListStorage.getInstance(context).insertMessage(sessionId, cfdid, ChatConstants.MSG_REFRESH, ChatConstants.STATE_SENT, nextId, timestamp, description, null, message.toString(), mid, cname, from, chead, labelname);
			}
		}
		needFlush = true;
		
		if (!ChattingSessionStorage.getInstance(context).isNotifyOn(sessionId))
		{
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Handles action 10025 by reloading the dialog's info; the result is discarded.
	 */
	private void handleCloseDialog(JSONObject jobj){
		if(jobj == null) return;
		
		String dialogId = CommonClass.getJsonString(jobj, "dialogid");
		
		DialogRepository.getInstance().loadDialogInfo(context, dialogId);
	}
	
	/**
	 * Runs the error callback when one is set; with none set, an error has no effect here.
	 */
	private void onConnectionError(){
		if(this.errorCallback != null){
			this.errorCallback.refresh();
		}
	}
	
	/**
	 * Handles action 10027. The session is found by fdid, label and dialogId and renamed. A feed
	 * entry with no description and timestamp -1 follows, with the subject as the fallback title.
	 */
	private void handleSessionRename(JSONObject data){
	    if(data == null) return;
	    
	    String dialogId = CommonClass.getJsonString(data, "dialogid");
	    String fdid = CommonClass.getJsonString(data, "fdid");
	    String labelid = CommonClass.getJsonString(data, "labelid");
	    String subject = CommonClass.getJsonString(data, "subject");
	    long sessionId = ChattingSessionStorage.getInstance(context).findSessionId(fdid, labelid, dialogId);
		ChattingSessionStorage.getInstance(context).updateName(sessionId, subject);
		LogUtil.logVerbose(this.tag,"session name changed id:"+sessionId);
		insertMessage(sessionId, null, 0, -1, subject, null, null);
	}
	
	/**
	 * Login uses msgid -1 and action 0. The username joins ccode and accountId, so "ab" and "12"
	 * send "ab12".
	 */
	final void sendLogin(){
		try{
			JSONObject login = new JSONObject();
			login.put("msgid", -1L);
			login.put("action", 0);
			
			String channelId = VellaniaUtils.getAppChannel(context);
			login.put("fdid", channelId);
			login.put("from", "YOUR_CLIENT_ID");
			login.put("phoneversion", CommonClass.fd_phoneversion);
			
			String username = AppConfig.account.ccode;
			String domain = AppConfig.account.accountId;
			String password = AppConfig.account.token;
			String name = AppConfig.account.name;
		  String valstr = username + domain;
			
			login.put("username", valstr);
			login.put("password", password);
			login.put("name", name);
			login.put("udid", AppSettingStore.getInstance(context).getImei());
			login.put("headerid", AppConfig.account.head);
			
			// The copy comes from a string round-trip, so removing the password for the log leaves
			// the packet that is sent unchanged.
			JSONObject loggedLogin = new JSONObject(login.toString());
			loggedLogin.remove("password");
			LogUtil.logVerbose("IM LOGIN", loggedLogin.toString());
			byte[] bytes = PacketCodec.packPacket(PacketCodec.TYPE_COMPRESSED, login.toString().getBytes());
			sendPacket(-1L, bytes, null);
		}catch(Exception ex){
			LogUtil.logVerbose("ReceiptPackagehash error", ex.toString());
		}
	}
	
	//启动心跳线程
	private void startHeartbeat(){
		// The thread is named from the tag with "-HeartBeast" appended.
		if(!heartbeatRunning){
			this.heartbeatRunning = true;
			heartbeatThread = new HeartbeatThread2(this);
			heartbeatThread.setName(this.tag + "-HeartBeast");
			heartbeatThread.start();
		}
	}
	
	/**
	 * Reloads only the chat server address; the file server address stays as it was at
	 * construction.
	 */
	final void refreshServerAddress(){
		JSONObject imServerSetting = AppSettingStore.getInstance(context).getImServerNormal();
		JSONObject im = VellaniaUtils.getJsonObject(imServerSetting, "im");
		this.imServerIp = VellaniaUtils.getJsonString(im, "ip");
		this.imServerPort = VellaniaUtils.parseInt(VellaniaUtils.getJsonString(im, "port"));
	}
	
	private void startFileTransferThread(){
		// Starts a new transfer thread only when no transfer is marked as running and a login key
		// has been received.
		if(!downloading && EngineConfig.userId != null){
			Thread thread = new ReconnectThread(this);
			thread.setName("DownloadOrUploadFileThread");
			thread.start();
		}
	}
	
	final void processPendingQueue(){
		// Each pass handles one entry: an upload if any are waiting, else a download. The loop
		// ends only when both lists are empty.
		while( (pendingMessages.size()>0) || (pendingFiles.size()>0) ) {
			if(pendingMessages.size()>0) {
				ChattingMessage message = (ChattingMessage)pendingMessages.getFirst();
				boolean uploadSuccess = FileTransferManager.getInstance().uploadFile(fileServerIp,fileServerPort,message);
				// A successful upload is marked sent with the server time; a failure is marked
				// STATE_RECEIVED with time -1.
				if(uploadSuccess){
					ChatListStorage.getInstance(context).updateStatus(message.msgId, ChatConstants.STATE_SENT, serverTimeOffset);
				}else{
					ChatListStorage.getInstance(context).updateStatus(message.msgId, ChatConstants.STATE_RECEIVED, -1);
				}
				// The entry is removed whatever the outcome, so a failed transfer is not retried
				// by this loop.
				this.pendingMessages.remove(message);
			}else{
				DownloadMessage dMessage = (DownloadMessage)pendingFiles.getFirst();
				boolean downSuccess = FileTransferManager.getInstance().downloadFile(fileServerIp, fileServerPort, dMessage);
				
				if(downSuccess){
					// The state after a download depends on fileType: 2 and unknown types give
					// STATE_SENT, and 3 gives STATE_FAILED. The content is replaced with the
					// download path.
					int state = ChatConstants.STATE_SENT;
					if (dMessage.fileType == 2) {
						state = ChatConstants.STATE_SENT;
					}else if(dMessage.fileType == 3){
						state = ChatConstants.STATE_FAILED;
					}
					
					String path = FileTransferManager.getInstance().getDownloadPath();
					ChatListStorage.getInstance(context).updateContent(dMessage.messageId, path, state);
					ChatListStorage.getInstance(context).updateStatus(dMessage.messageId, state, serverTimeOffset);
					
				}else{
					LogUtil.logVerbose(this.tag, "download file fail.");
					
					try{
						ChatListStorage.getInstance(context).updateStatus(dMessage.messageId, ChatConstants.STATE_RECEIVED, -1);
					}catch(Exception ex){
						
					}
				}
				
				this.pendingFiles.remove(dMessage);
			}
		}
	}
	
	/**
	 * Clears waiting uploads only; pendingFiles keeps its entries, while every active transfer is
	 * cancelled.
	 */
	private void clearPendingMessages()
	{
		if (pendingMessages != null) {
			if (pendingMessages.size() > 0) {
				pendingMessages.clear();
			}
		}
		FileTransferManager.getInstance().cancelAll();
	}
	
	/**
	 * The title is the session name if non-empty, else groupName; the logo is the session logoUrl,
	 * else stranger. The session must exist, because its fields are read without a null check.
	 * Returns the feed id from MessageCenter.
	 */
	public int insertMessage(long sessionId, String description, int hasUnread, long timestamp, String groupName, String stranger, String labelname){	
		DialogInfo info = ChattingSessionStorage.getInstance(context).getSessionById(sessionId);
		String title = "";
		if(info.name != null && info.name.length() > 0)
		{
			title = info.name;
		}else{
			title = null;
		}
		String head = info.logoUrl;
		if(title == null){
			title = groupName;
		}
		if(head == null){
			head = stranger;
		}
				
		int msg_id = MessageCenter.getInstance(context).saveMessage(context, String.valueOf(sessionId),head, title, description, hasUnread, timestamp, 0, labelname);
		
		return msg_id;
	}
	
	public int sendQueuedMessage(QueuedMessage info)
	{
		//返回0表示发送成功，1表示需要重新发送，2表示系统没登录，不用做操作
		int ret = 2;
		// If packing throws, ret stays 2, so the caller sees the same result as not logged in.
		if((this.connected) && (this.connection != null) && (this.loggedIn)){
			try{
				byte[] bytes = PacketCodec.packPacket(PacketCodec.TYPE_COMPRESSED, info.content.getBytes());
				
				ret =  sendBytes(info.msgId, bytes) ? 0 : 1;
			}catch(Exception ex){
				LogUtil.logVerbose(this.tag, "MessageQueueInfo is error.");
			}
		}
		
		return ret;
	}
	
	/**
	 * Only cancels a download with that id; nothing else is acknowledged here.
	 */
	public void ackMessage(long id){
		FileTransferManager.getInstance().cancelDownload(id);
	}
	
	//将消息加入上传队列并启动文件传输线程
	public void enqueueMessage(ChattingMessage message){
		// Queued first, so a transfer thread that is already running can pick the message up even
		// when no new thread starts.
		pendingMessages.add(message);
		startFileTransferThread();
	}
	
	/**
	 * Rebuilds a download from a row's stored item JSON and queues it. The original filename is
	 * used without the ".down" suffix, and smallfilehash is taken as it is, with no image
	 * fallback. The row is marked STATE_READ. A null description queues nothing and returns false;
	 * malformed JSON throws.
	 */
	public boolean enqueueFileDownload(long msgId, String description) throws JSONException {
		boolean isNeedNotify = false;
		if (description != null) {
			JSONObject obj = new JSONObject(description);
			String cdialogId = CommonClass.getJsonString(obj, "cdialogid");
			String cfdid = CommonClass.getJsonString(obj, "cfdid");
			int filetype = CommonClass.getJSONInt(obj, "filetype");

			int fileSize = CommonClass.getJSONInt(obj, "filesize");
			int fileId = CommonClass.getJSONInt(obj, "fileid");
			String filename = CommonClass.getJsonString(obj, "filename");
			String filehash = CommonClass.getJsonString(obj, "filehash");
			String smallfilehash = CommonClass.getJsonString(obj,
					"smallfilehash");
			int smallfilesize = CommonClass.getJSONInt(obj, "smallfilesize");

			DialogInfo dialogInfo = new DialogInfo();
			dialogInfo.dialogId = cdialogId;
			dialogInfo.fdid = cfdid;

			DownloadMessage dFileInfo = new DownloadMessage();
			dFileInfo.messageId = msgId;
			dFileInfo.userId = VellaniaUtils.getAppChannel(context);
			dFileInfo.clientId = "YOUR_CLIENT_ID";
			dFileInfo.dialog = dialogInfo;
			dFileInfo.fileId = fileId;
			dFileInfo.fileName = filename;
			dFileInfo.fileHash = filehash;
			dFileInfo.fileType = filetype;
			dFileInfo.fileSize = fileSize;
			dFileInfo.smallFileHash = smallfilehash;
			dFileInfo.smallFileSize = smallfilesize;

			pendingFiles.add(dFileInfo);

			startFileTransferThread();

			ChatListStorage.getInstance(context).updateStatus(msgId, ChatConstants.STATE_READ, -1);
			isNeedNotify = true;
		}
		
		return isNeedNotify;
	}
	
	/**
	 * Teardown order: clear uploads and transfers, unregister the listener, stop the heartbeat,
	 * close the connection, stop the send tracker, clear the instance, and finally resume
	 * listeners, so any pause left from login is undone.
	 */
	public void stop(){
		this.clearPendingMessages();
		
		ListenerManager.getInstance().removeListener(this.connectionListener);
		this.heartbeatRunning = false;
		try{
			// The thread is interrupted and dropped only if it is not already interrupted;
			// otherwise the field keeps its reference.
			if((this.heartbeatThread != null) && (!this.heartbeatThread.isInterrupted())){
				this.heartbeatThread.interrupt();
				this.heartbeatThread = null;
			}
		}catch(Exception ex){
			LogUtil.logVerbose("stopPushService error", ex.toString());
		}
		
		if(this.connection != null){
			this.connection.close();
			this.connection = null;
		}
		
		if(this.sendTracker != null){
			this.sendTracker.stop();
			this.sendTracker = null;
		}
		instance = null;
		ListenerManager.getInstance().resumeAll();
	}
	
	/**
	 * The constructor neither registers the listener nor starts the heartbeat, so this must be
	 * called after getInstance(Context) for the session to run.
	 */
	public void start2(){
		ListenerManager.getInstance().addListener(connectionListener);
		startHeartbeat();
	}
	
}
