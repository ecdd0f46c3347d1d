/*
 * Shows one chat conversation and sends messages into it. It works out a session id from the
 * intent extras, or from a stored session or cached profile, or it starts a remote profile fetch.
 * It then binds a cursor adapter over that session's stored messages. Outgoing text, images and
 * voice are first inserted into ChatListStorage in sending state, then handed to a
 * ChattingMessageQueue. Listener callbacks come back through HandleMessage, keyed by the MSG_
 * codes. initView must run before loadMessages or HandleMessage, since it creates the footer, list
 * and storage objects they use; DestroyData tears these down.
 */
package com.vellania.socket.chatmodel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.choosepic.ImageHome;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.engine.EngineApiListeners;
import com.vellania.engine.MessageCenter;
import com.vellania.funchat.FunchatSdk;
import com.vellania.profile.ProfileInfo;
import com.vellania.profile.FriendProfileStore;
import com.vellania.profile.FriendRepository;
import com.vellania.setting.AppSettingStore;
import com.vellania.sharemodel.ShareType;
import com.vellania.socket.pushmodel.FileMd5Helper;
import com.vellania.socket.pushmodel.PushChannel;
import com.vellania.socket.pushmodel.PushClient;
import com.vellania.socket.pushmodel.PushManager;
import com.vellania.socket.pushmodel.PushMarker;
import com.vellania.socket.pushmodel.PushService;
import com.vellania.stats.Statistics;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.ImageUtils;
import com.vellania.util.LogUtil;
import com.vellania.util.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 对话框页面
 */
public class ChatMainView extends VellaniaActivity {
	
	/**
	 * Tag for log lines, also passed as the behaviour name to Statistics in initView.
	 */
	String logTag = "ChatMainView";

	private View contentView = null;

	ChatFooter chatFooter = null;
	RecordingAnimView popupView = null;
	/**
	 * Makes sure the recording view is added to the window once and removed only after it was
	 * added.
	 */
	private boolean popupShowing = false;
	
	ListView messageList = null;
	ChattingMessageCursorAdapter chatAdapter = null;
	ChatListStorage chatMessageDao = null;
	ChattingSessionStorage sessionDao = null;
	
	//消息会话内存类
	private ChattingMessageQueue chatPresenter = null;
	
	PushClient pushChatSender = null;

	/**
	 * Request codes that DoRequestCode uses to tell the image picker result from the settings
	 * result.
	 */
	private int REQUEST_PICK_IMAGE = 3;
	private int REQUEST_SETTINGS = 4;

	/**
	 * 更新消息列表的消息编号,
	 */
	int MSG_REFRESH_LIST = 1;
	
	private int MSG_REFRESH_TITLE = 3;			//刷新title
	private int MSG_REFRESH_TITLE_ALT = 4;		//备用刷新title
	int MSG_HIDE_POPUP = 5;   //隐藏录音Popup window
	int MSG_LOAD_SESSION = 6;//载入消息列表
	int MSG_SESSION_ERROR = 7;
	int MSG_TYPING_STATE = 8;    //状态改变
	int MSG_REFRESH_ICON = 9;
	private int MSG_TYPING_RESET = 10;
	int MSG_DELETE_DIALOG = 11;    //删除对话框
	int MSG_BLOCK_DIALOG = 12;
	int MSG_REFRESH_SESSION = 13;
	int MSG_RELOAD_SESSION = 14;
	/**
	 * The MSG_ codes are matched by value in HandleMessage, so each must be distinct; codes not
	 * matched there go to the superclass.
	 */
	private int MSG_INIT_VIEW = 15;
	
	int MSG_SEND_IMAGE = 16;
	int MSG_SEND_FAILED = 17;;

	public DialogInfo currentSession = null;
	
	/**
	 * -1 means no session resolved yet; initView and openChat replace it with a stored or newly
	 * saved session id.
	 */
	long sessionId = -1;  //会话ID
	
	private int memberCount = 0;
	/**
	 * Set by refreshSession: true when the current session has a non-empty dialogId. It switches
	 * the title to the member-count form and is passed to the settings screen.
	 */
	public boolean isMultiSession = false;
	
	//是否刷新消息列表
	boolean scrollToBottom = true;

	/**
	 * Taken in onResume and released in onPause, so it is null while paused, and playMessage does
	 * nothing then.
	 */
	VoicePlayer voicePlayer = null;

	/**
	 * Cleared by the first message sent through sendMessage or sendMessageToSession.
	 */
	boolean isStranger = false; // 是否陌生人
	private String fromAppKey = null; // 链接进入Key
	
	boolean isTyping = false;
	long lastTime = 0;
	/**
	 * Created in initView to run refreshTask at once and then every 5000 ms; DestroyData cancels
	 * both.
	 */
	Timer refreshTimer = null;
	
	/**
	 * When an app package came in the intent, DestroyData clears the FunchatSdk session.
	 */
	String appPackage = null;
	
	/**
	 * Taken from the "sourceinfo" extra and attached to every outgoing message and list preview
	 * built here.
	 */
	public String sourceInfo = null;
	
	//是否是从第三方跳转
	boolean isShareFromOtherApp = false;
	
	/**
	 * Each listener holds this activity. pushListener is registered in initView and playListener
	 * in loadMessages; DestroyData removes both.
	 */
	PushChannel pushListener = new ChatMainPushListener(this);
	
	AbsListView.OnScrollListener scrollListener = new ChatScrollListener(this);

	PushMarker pushAckListener = new ChatPushListener(this);
	
	RecordTouchListener popupListener = new ChatToggleListener(this);
	
	private MessageFailureListener progressListener = new ChatIdListener(this);

	ChatListListener playListener = new ChatRefreshListener(this);

	ChatFooterListener footerListener = new ChatInputListener(this);

	/**
	 * Scheduled on refreshTimer in initView, and cancelled and nulled in DestroyData.
	 */
	TimerTask refreshTask = new ChatIdleTimerTask(this);

	// 播放语音listener
	PlayerCallback playbackListener = new ChatListUpdateListener(this);
		
	
	/**
	 * 创建ChattingMessage
	 * @param session
	 * @param msgid
	 * @param path
	 * @param length
	 * @param filename
	 * @param type
	 * @param duration
	 * @param appkey
	 * @return
	 */
	final ChattingMessage buildMessage(long session, long msgid,
			String path, long length, String filename, int type, int duration,
			String appkey) {
		// Builds the queue payload for a file message. text holds the upper-cased MD5 of the file
		// at path, from holds the file name, time holds the byte length, action holds the duration
		// and url holds the app key. Callers pass type 2 for images and 3 for voice.
		ChattingMessage chatContent = new ChattingMessage();
		chatContent.msgId = msgid;
		chatContent.dialogId = path;
		chatContent.fdid = VellaniaUtils.getAppChannel(this);
		chatContent.session = sessionDao.getSessionById(session);
		chatContent.name = "YOUR_APP_KEY";
		chatContent.type = type;   //消息类型，文字，图片还是声音。。
		chatContent.time = length;  //消息大小
		chatContent.text = FileMd5Helper.getInstance().fileMd5(path)
				.toUpperCase(Locale.getDefault());    //计算文件md5
		chatContent.from = filename;  //存储文件名称
		chatContent.action = 0;
		chatContent.action = duration;
		chatContent.desc = null;
		chatContent.url = appkey;  //appkey
		chatContent.extra = AppSettingStore.getInstance(this).getImei();
		chatContent.extraText = sourceInfo;

		return chatContent;
	}
	
	/**
	 * 判断是否是分享的消息
	 * @param type
	 * @param content
	 */
	private void handleShare(int type, String content) {
		// Text shares are stored and sent right away, image shares go through sendImageMessage,
		// and any other type only fills the input box for the user to send.
		if (type == ShareType.TEXT) {
			// Asks storage whether this row should show a timestamp; the answer is stored as 1 or
			// 0 in the inserted row.
			boolean time = chatMessageDao.isTimerNeeded(sessionId, -1,
					CommonClass.getCurrentTime());
			 
			// The row is inserted in sending state first, so its id can be handed to the queue and
			// its status updated later.
			long id = chatMessageDao.insertMessage(sessionId,
					AppConfig.account.fdid,
					ChatConstants.TYPE_TEXT, 
					ChatConstants.STATE_SENDING, time ? 1 : 0, 
					CommonClass.getCurrentTime(),
					content, null, null, null, null, null,
					"selfavatar", null);
			
			chatMessageDao.refreshSession(sessionId);
			//发送到后台
			sendMessageToSession(currentSession, id, content,FunchatSdk.appKey);
			LogUtil.logVerbose(logTag,"Send Share Message:"+content);
			scrollToBottom = true;
			//刷新前端显示
			pushChatSender.insertMessage(sessionId, content, 0, CommonClass.getCurrentTime(),null,null,sourceInfo);
			
		} else if (type == ShareType.IMAGE) {
			sendImageMessage(content);
			
			try{
				// Thumbnail failures are only printed, because the message was already sent by the
				// line above.
				ImageUtils.createThumbnail(content);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		} else {
			chatFooter.setInputText(content);
			// Switches the footer input mode to ChatConstants.SOURCE_CAMERA after the shared
			// content is placed in the box.
			chatFooter.setInputMode(ChatConstants.SOURCE_CAMERA);
		}
	}
	
	/**
	 * 创建新的onNewIntent
	 * @param intent
	 */
	private void handleNewIntent(Intent intent) {
		// Switches sessions only when a session is already open and the new intent names a
		// different one. Otherwise the intent changes nothing.
		Bundle params = intent.getExtras();
		long newSessionId = -1;
		if(params.containsKey("sessionid")) {
			newSessionId = params.getLong("sessionid");
		}
		
		if(sessionId!=-1 && newSessionId!=-1 && newSessionId!=sessionId) {
			// After the switch, the new session's unread count is set to 0, the new total is
			// broadcast and its visit time is stamped, as in initView.
			sessionId = newSessionId;
			loadMessages();  //重新加载message.
			MessageCenter.getInstance(this).setCount(this, String.valueOf(sessionId), 0);
			int totalCount = MessageCenter.getInstance(this).getTotalCount();
			EngineApiListeners.getInstance().notifyNewVellaniaMessage(totalCount);
			sessionDao.updateLastVisitTime(sessionId);
		}
	}

	/**
	 * 获取多人会话信息
	 * @param dialogId
	 */
	private void fetchSessionInfo(String dialogId){
		// The result arrives in ChatMainMessageObserver, not here.
		DialogRepository.getInstance().requestDialogList(this, dialogId, new ChatMainMessageObserver(this));
	}


	/**
	 * 如果为Friendou,则从本地加载后显示
	 * @param fdid
	 * @param keyname
	 */
	private void openChat(String fdid, String keyname) {
		//如果有互动码则在本地加载
		if (fdid != null && fdid.length()>0) {
			// 从服务器拉取,然后显示
			ShowLoadingDialog(getString(R.string.loading_content), true);
			// Looks for a cached profile. With none, the profile is requested remotely, by
			// fetchFriendStatus when a key is given or by submitBatch with ["all"] otherwise, and
			// the loading dialog stays up. With a cached profile, a session is saved, and
			// MSG_LOAD_SESSION loads it and hides the dialog.
			ProfileInfo fdam = FriendProfileStore.getInstance(this).getProfile(fdid);
			//如果没有数据
			if (fdam==null) {
				//如果有key则发送陌生人名片请求,拉取信息
				if (keyname != null && keyname.length()>0) {
					FriendRepository.getInstance().fetchFriendStatus(this, fdid, keyname, new ProfileLoadListener(this));
				} else {
					//直接请求
					JSONArray jsonArray = new JSONArray();
					jsonArray.put("all");
					FriendRepository.getInstance().submitBatch(this, fdid, jsonArray, new ProfileFetchListener(this));
				}
			} else {
				//说明已有数据
				DialogInfo dp = new DialogInfo();
				dp.fdid = fdid;
				if(fdam!=null) {
					String name = VellaniaUtils.getJsonString(fdam.extra, "name");
					String remark = VellaniaUtils.getJsonString(fdam.extra, "remark");
					if(remark!=null && remark.length()>0){
						// A non-empty remark wins over the profile name: name "Ann" with remark
						// "A." gives "A."; an empty remark keeps "Ann".
						name = remark;
					}
					dp.name = name;
				}
				dp.logoUrl = VellaniaUtils.encodeString(fdam.signature);
				
				//根据情况保存到sessionDao数据库
				sessionId = sessionDao.saveSession(dp);
				SendEmptyMessage(MSG_LOAD_SESSION);
			}
		} else {
			// An empty or null fdid cannot identify a chat, so the error message shows a tip and
			// closes the screen.
			SendEmptyMessage(MSG_SESSION_ERROR);
		}
	}
	
	/**
	 * 在后台线程处理选择的图片
	 * @param pics
	 */
	private void sendPicturesInBackground(ArrayList pics) {
		// A null or empty selection is ignored. Otherwise compression runs on its own thread so
		// the UI thread is not blocked.
		if (pics != null && pics.size() > 0) {
			ImageCompressThread cpThread = new ImageCompressThread(this, pics);
			cpThread.start();
		}
	}

	/**
	 * The picker result comes back to DoRequestCode under REQUEST_PICK_IMAGE.
	 */
	void openImagePicker(boolean fromcamera) {
		Intent intent = new Intent(this,ImageHome.class);
		intent.putExtra("takePhoto", fromcamera);
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	private void initView() {
		//主View的初始化, 加载view.add进去
		contentView = LayoutInflater.from(this).inflate(R.layout.chat_main,null);
		SetMainView(contentView);
        
		PushManager.getInstance().addListener(pushListener);
		chatFooter = (ChatFooter) findViewById(R.id.chatfooter);
		chatFooter.setListener(footerListener);
		chatFooter.setRecordEnabled(true);

		chatMessageDao = ChatListStorage.getInstance(this);
		sessionDao = ChattingSessionStorage.getInstance(this);

		messageList = (ListView) findViewById(R.id.message_list);
		// With ALWAYS_SCROLL the list jumps to the bottom on data changes; MSG_REFRESH_LIST
		// restores the old position itself when scrollToBottom is false.
		messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		messageList.setOnScrollListener(scrollListener);
			
		chatPresenter = new ChattingMessageQueue(this);
		chatPresenter.setListener(progressListener);

		Bundle params = getIntent().getExtras();
		String fdid = null;
		if(params != null){
			fdid = params.getString("fdid"); // 加载人friendou互动码
		}
		
		
		// Each extra is read only when the bundle exists, falling back to false, null or -1.
		isStranger = (params != null && params.containsKey("isstranger"))
				? params.getBoolean("isstranger")
				: false; // 是否陌生人
		fromAppKey = (params != null) ? params.getString("fromappkey") : null; // 链接进入Key
		sessionId = (params != null && params.containsKey("sessionid"))
				? params.getLong("sessionid")
				: -1;  //针对某个id创建
		appPackage = (params != null) ? params
				.getString("apppackage") : null;
		
		sourceInfo = (params!=null && params.containsKey("sourceinfo"))
				? params.getString("sourceinfo") : null;
		
		pushChatSender = PushClient.getInstance(this);
		// 读取消息
		if(sessionId==-1){
			// Resolution order: the "sessionid" extra, then a stored session for fdid, then a new
			// session from the cached profile. The last resort is openChat, which may finish
			// asynchronously.
			sessionId = sessionDao.findSessionId(fdid, null, null);
		}
		if(sessionId==-1){
			//先从本地尝试获取用户信息数据
			ProfileInfo fdam = FriendProfileStore.getInstance(this).getProfile(fdid);  //获取用户信息
			
			//如果找到
			if(fdam!=null) {
				DialogInfo dp = new DialogInfo();  //存储类
				dp.fdid = fdid;
				String name = VellaniaUtils.getJsonString(fdam.extra, "name");
				String remark = VellaniaUtils.getJsonString(fdam.extra, "remark");
				if(remark!=null && remark.length()>0){
					name = remark;
				}
				dp.name = name;
				
				dp.logoUrl = VellaniaUtils.encodeString(fdam.signature);
				
				sessionId = sessionDao.saveSession(dp);
				
				loadMessages();  //从数据库加载历史信息
			} else {
				openChat(fdid, fromAppKey);
			}
		} else {
			loadMessages();
		}
		// Resets this session's unread count to 0, then broadcasts the recomputed total so other
		// views can update their badges.
		MessageCenter.getInstance(this).setCount(this, String.valueOf(sessionId), 0);

		int totalCount = MessageCenter.getInstance(this).getTotalCount();
		EngineApiListeners.getInstance().notifyNewVellaniaMessage(totalCount);
		sessionDao.updateLastVisitTime(sessionId);
		
		// 启动定时器
		refreshTimer = new Timer();
		refreshTimer.schedule(refreshTask, 0, 5000);

		BindOptionsMenu(R.menu.chat_main);

		// Milliseconds divided by 1000 and cast to int gives a seconds timestamp for the
		// statistics record.
		Statistics.getInstance(this).cacheBehavior((int) (VellaniaUtils.currentTimeMillis() / 1000L),logTag,8, 0, null);
	}

	private void sendImageMessage(String path) {
		// A missing file shows a tip and stores nothing. Otherwise the row is stored in sending
		// state, then a type-2 message with duration 0 is built and queued.
		File file = VellaniaUtils.getFile(path);

		if (file.exists()) {
			boolean showTime = chatMessageDao.isTimerNeeded(sessionId, -1,
					CommonClass.getCurrentTime());
			
			long id = chatMessageDao.insertMessage(sessionId,
					AppConfig.account.fdid,
					ChatConstants.TYPE_IMAGE, ChatConstants.STATE_SENDING,
					showTime ? 1 : 0, CommonClass.getCurrentTime(), path, null,
					null, null, null, null, "selfavatar", null);
			chatMessageDao.refreshSession(sessionId);
			ChattingMessage chatContent = buildMessage(sessionId, id, path,
					file.length(), file.getName(),
					2, 0, FunchatSdk.appKey);
			LogUtil.logVerbose(logTag, "Send Image:" + path);
			sendMessage(chatContent);            //发送消息
			String text = this.getString(R.string.default_message_chat_list_message_image);
			scrollToBottom = true;
			// The list preview shows the localized image label instead of the file path.
			pushChatSender.insertMessage(sessionId, text, 0, CommonClass.getCurrentTime(),null,null,sourceInfo);
		} else {
			ShowTips(VellaniaUtils.zero, R.string.tips_image_not_exist);
		}
	}

	private void loadMessages() {
		// Share extras are read on every load. If the bundle lacks "type", Bundle.getInt gives 0,
		// but the share is skipped anyway unless content is non-empty.
		Bundle params = this.getIntent().getExtras();

		// 是否来自其它应用的分享
		isShareFromOtherApp = (params != null && params
				.containsKey("sharefromotherapp"))
				? params.getBoolean("sharefromotherapp")
				: false;

		// 是否有分享过来的消息
		int type = (params != null) ? params.getInt("type") 
				: -1;
		String content = (params != null)
				? params.getString("content") : null;
		
		chatMessageDao.addListener(playListener);
		
		// Must run before the adapter is built, because setDisplayFlags below reads the
		// currentSession it loads.
		refreshSession();
		
		// 获取对话信息
		Cursor cs = chatMessageDao.getSessionCursor(sessionId);
        
		if(chatAdapter!=null){
			// Releases the previous adapter's cursor before a new adapter replaces it when the
			// session is reloaded.
			chatAdapter.changeCursor(null);
		}
		chatAdapter = new ChattingMessageCursorAdapter(this, cs);
		if(currentSession!=null){
			chatAdapter.setDisplayFlags(currentSession.showName, currentSession.showFromIcon);
		}
		messageList.setAdapter(chatAdapter);
		// Starts the view on the newest message, the last row.
		messageList.setSelection(messageList.getCount() - 1);
		
		// Restores the input mode stored for this session.
		int editType = sessionDao.getEditType(sessionId);
		chatFooter.setInputMode(editType);

		if (content != null && content.length() > 0) {
			// The share is handled last so it inserts into the session and adapter that were just
			// set up.
			handleShare(type, content);
		}
	}
	
	/**
	 * 刷新session对象
	 */
	final void refreshSession(){
		// Reloads the session row for sessionId; a missing row leaves currentSession null and
		// isMultiSession false.
		currentSession = sessionDao.getSessionById(sessionId);
		
		//如果是多人会话
		if(currentSession!=null && currentSession.dialogId!=null && currentSession.dialogId.length()>0){
			isMultiSession = true;
		} else {
			isMultiSession = false;
		}
		
		refreshTitle();
		
        LogUtil.logVerbose(logTag, "my sessionid is " + sessionId);
	}

	private void refreshTitle(){
		// With no session row, the title is left alone.
		if(currentSession!=null) {
			chatMessageDao.switchSession(sessionId);
			
			if(isMultiSession) {
				if(currentSession.circleInfoFetched){
					//计算群成员
					if(currentSession!=null && currentSession.members!=null){
						// The member count is updated only once group info has been fetched. Until
						// then it keeps its previous value and a fetch is started.
						memberCount = currentSession.members.length();
					}
				} else {
					//拉取群信息
					fetchSessionInfo(currentSession.dialogId);
				}
			} else {
				memberCount = 0;
			}
			
			String subject = null;
			
			if(currentSession.name!=null && currentSession.name.length()>0){
				subject = currentSession.name;
			} else {
				subject = getString(R.string.default_message_chat_list_title);
			}
			
			// For example, name "Team" with 5 members gives "Team(5" plus the members suffix and
			// ")"; with a count of 0 only "Team" shows.
			if(memberCount>0){
				setActionBarTitle(subject+"("+memberCount+getString(R.string.multi_chat_menu_number)+")");
			} else {
				setActionBarTitle(subject);
			}
			
			//用于控制是否显示头像
			if(currentSession.showFromIcon) {
				setDisplayShowCustomIcon(-1);  //显示icon
			} else {
				setDisplayShowCustomIcon(1);   //隐藏icon
			}
		}
	}
	
	/**
	 * 弹出录音窗口
	 */
	final void showPopup() {
		// The view is created once and reused; repeated calls while it is shown do nothing.
		if (!popupShowing) {
			if (popupView == null) {
				popupView = new RecordingAnimView(this);
				popupView.setTouchListener(popupListener);
			}

			WindowManager window = this.getWindow().getWindowManager();
			// FLAG_NOT_TOUCHABLE lets touches pass through the overlay to the window below, so the
			// footer keeps getting the press that drives recording.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			window.addView(popupView, lp);
			popupShowing = true;

			// Keeps the screen on while recording; hidePopup clears it.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * 去掉Popup window
	 */
	final void hidePopup() {
		//如果要隐藏
		if (popupView != null && popupShowing) {
			// A failed removal is only printed; the flag and screen state are reset anyway so the
			// popup can be shown again.
			try {
				this.getWindow().getWindowManager().removeView(popupView);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			popupShowing = false;

			if (chatFooter != null) {
				chatFooter.setRecordEnabled(true);
			}

			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * 聊天设置项
	 */
	private void openSettings() {
		// Sends the session id and group flag; the changes come back in DoRequestCode under
		// REQUEST_SETTINGS.
		Intent intent = new Intent(this,ChattingInfoSetting.class);
		intent.putExtra("sessionid", sessionId);
		intent.putExtra("ismultisession", isMultiSession);
		startActivityForResult(intent, REQUEST_SETTINGS);
	}
	
	/**
	 * 隐藏键盘和表情
	 */
	final void resetFooter(){
		if (chatFooter != null) {
			chatFooter.hideKeyboard(); //隐藏键盘
			chatFooter.hideEmoticons();  //隐藏表情
		}
	}

	@Override
	public void DestroyData() {
		//两个定时器
		if(refreshTimer!=null){
			// Timers stop first so no periodic refresh runs against objects released below.
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if(refreshTask!=null){
			refreshTask.cancel();
			refreshTask = null;
		}
		
		// Must come before chatPresenter is stopped and nulled further down, because
		// refreshAdapter does nothing once it is null.
		refreshAdapter(currentSession, 4);
		
		if (pushListener != null) {
			PushManager.getInstance().removeListener(pushListener);
			pushListener = null;
		}
		
		if (chatMessageDao != null && playListener!=null) {
			chatMessageDao.removeListener(playListener);
		}
		
		if(sessionDao!=null){
			sessionDao.updateLastVisitTime(sessionId);
		}
		
		PushService service = PushService.getInstance();
		if(service!=null) {
			service.release();
		}

		resetFooter();

		if (voicePlayer != null) {
			if(voicePlayer.getPlayingId()!=-1){
				voicePlayer.stopPlayback();
			}
			voicePlayer.release();
			voicePlayer = null;
		}
		
		if(messageList!=null){
			messageList.setAdapter(null);
		}
		if(chatAdapter!=null){
			chatAdapter.changeCursor(null);
		}
		
		// After this, the send and refresh methods become no-ops, since each checks chatPresenter
		// for null.
		if(chatPresenter!=null){
			chatPresenter.stop();
			chatPresenter = null;
			progressListener = null;
		}

		if(chatFooter!=null){
			chatFooter.release();
			chatFooter = null;
		}
		
		ChatConstants.clearBitmapCache();
		
		if (appPackage != null) {
			FunchatSdk.clearSession((Context) this);
		}
		
		if(isShareFromOtherApp) {
			 VellaniaUtils.stopPushAndClear(this);
		}
		
	}

	@Override
	public void DoOptionsItemSelected(MenuItem item) {
		// Any menu action first closes the keyboard and emoticon panel.
		this.resetFooter();

		super.DoOptionsItemSelected(item);

		if (item.getItemId() == R.id.imenu_chat_settings) {
			this.openSettings();
		}
	}

	@Override
	public void DoRequestCode(int requestCode, int resultCode, Intent data) {
		//聊天设置返回
		if(requestCode == REQUEST_SETTINGS){
			// A null result means nothing changed. A new session id swaps the cursor, a new name
			// retitles, and a delete closes the screen. Otherwise any change flag reloads the
			// session and redraws the adapter.
			if(data!=null) {
				boolean nameChanged = data.getBooleanExtra(
						"name_setting_changed", false);
				boolean showIconChanged = data.getBooleanExtra(
						"icon_show_setting_changed", false);
				boolean showNotification = data.getBooleanExtra(
						"notification_setting_changed", false);

				boolean deleted = data.getBooleanExtra("delete", false);

				long newSessionId = data.getLongExtra("newsessionid", -1);
				if (newSessionId != -1) {
					sessionId = newSessionId;
					refreshSession();
					Cursor cs = chatMessageDao.getSessionCursor(sessionId);
					chatAdapter.changeCursor(cs);
				}	
				String newName = data.getStringExtra("newname");
				if (newName != null && newName.length()>0) {
					currentSession.name = newName;
					refreshTitle();
				}
				
				if (deleted) {
					this.Exit();
				} else {
					if (nameChanged || showIconChanged || showNotification) {
						currentSession = sessionDao.getSessionById(sessionId);
						chatAdapter.setDisplayFlags(currentSession.showName, currentSession.showFromIcon);
						chatAdapter.notifyDataSetChanged();
						refreshTitle();
					}
				}
			}
		}else if (requestCode == REQUEST_PICK_IMAGE) {
			//选择图片返回
			if (data != null) {
				// Only result type 0 carries a "pic" list; a missing type defaults to 1 and is
				// ignored.
				int type = data.getIntExtra("result_type", 1);
				
				if(type == 0){
					ArrayList pathList=(ArrayList) data.getSerializableExtra("pic");
					sendPicturesInBackground(pathList);
				}
			}
		}
	}

	@Override
	public void Exit() {
		// Every exit path through Exit clears the unread count of the session on screen.
		MessageCenter.getInstance(this).setCount(this,
				String.valueOf(sessionId), 0);
		super.Exit();
	}

	@Override
	public void HandleMessage(Message msg) {
		if (msg.what == MSG_REFRESH_LIST) {
			// Requeries before notifying so the adapter sees rows inserted since the last refresh.
			chatAdapter.requeryCursor();
			if(scrollToBottom) {
				chatAdapter.notifyDataSetChanged();
			} else {
				// Keeps the reader's place: for example, first visible row 12 with its top at -30
				// px is restored with setSelectionFromTop(12, -30) after the invalidate.
				int index = messageList.getFirstVisiblePosition();
				View firstView = messageList.getChildAt(0);
				int top = (firstView!=null ? firstView.getTop() : 0);
				chatAdapter.notifyDataSetInvalidated();
				messageList.setSelectionFromTop(index, top);
			}
		} else if (msg.what == MSG_SEND_IMAGE) {
			String path = (String) msg.obj;
			if (path != null) {
				sendImageMessage(path);
			}
		} else if (msg.what == MSG_SEND_FAILED) {
			ShowTips(VellaniaUtils.zero, R.string.tips_friend_identity_not_confirmed);
		} else if (msg.what == MSG_REFRESH_SESSION) {
			refreshTitle();
			refreshSession();
		} else if(msg.what == MSG_RELOAD_SESSION) {
			currentSession = sessionDao.getSessionById(sessionId);
			chatAdapter.setDisplayFlags(currentSession.showName, currentSession.showFromIcon);
			chatAdapter.notifyDataSetChanged();
			refreshTitle();
		}else if (msg.what == MSG_TYPING_STATE) {
			int state = msg.arg1;

			// 状态改变,对方正在输入
			if (state == 1) {
				// State 1 shows the typing title and posts a reset after 5000 ms; state 4 restores
				// the name at once; other states are ignored.
				isTyping = true;
				setActionBarTitle(R.string.Chat_Title_Typing);
				SendEmptyMessageDelayed(MSG_TYPING_RESET, 5000);
			} else if (state == 4) {
				isTyping = false;
				setActionBarTitle(currentSession.name);
			}
		} else if(msg.what == MSG_DELETE_DIALOG){
			ThreeButtonDialog dialog = new ThreeButtonDialog(this);
			dialog.setTitleText(R.string.default_dialog_tips);
			dialog.setContent(R.string.dialog_session_deleted);
			dialog.setActionListener(new ChatMainDialogListener(this));
			dialog.show();
		} else if(msg.what == MSG_BLOCK_DIALOG){
			ThreeButtonDialog dialog = new ThreeButtonDialog(this);
			dialog.setTitleText(R.string.default_dialog_tips);
			dialog.setContent(R.string.dialog_session_blocked);
			dialog.setActionListener(new ChatMainDialogCancelListener(this));
			dialog.show();
		}else if (msg.what == MSG_TYPING_RESET) {
			// Fires 5 s after each state-1 event, even if newer typing events came in meanwhile.
			isTyping = false;
			setActionBarTitle(currentSession.name);
		} else if (msg.what == MSG_REFRESH_ICON) {
			refreshAdapter(currentSession, 4);
		}else if (msg.what == MSG_REFRESH_TITLE_ALT) {
			refreshTitle();
		}else if (msg.what == MSG_HIDE_POPUP) {
			hidePopup();
		}else if(msg.what == MSG_REFRESH_TITLE){
			refreshTitle();
		}else if(msg.what == MSG_LOAD_SESSION){
			// Pairs with the loading dialog shown in openChat.
			loadMessages();
			HideLoadingDialog();
		}else if(msg.what == MSG_SESSION_ERROR){
			ShowTips(-1, R.string.tips_friend_not_found);
			Exit();
		}else if(msg.what == MSG_INIT_VIEW){
			initView();
		}else{
			super.HandleMessage(msg);
		}
	}
	
	public DialogInfo getCurrentSession(){
		return currentSession;
	}

	/**
	 * 根据对话按照主键ID,直接进行重发
	 */
	public void sendFileById(long mid) {
		// Resends a stored voice message. The row's content is the file path and reserved holds
		// the duration. A duration of 0 or less is sent as 1, so 0 becomes 1 and 7 stays 7.
		MessageRecord bean = chatMessageDao.getMessage(mid);
		String path = bean.content;
		int duration = CommonClass.String2int(bean.reserved);
		if (path != null && path.length() > 0) {
			File file = VellaniaUtils.getFile(path);
			if (file.exists()) {
				// Puts the row back into sending state before it is queued, so the list shows it
				// as in progress.
				chatMessageDao.updateStatus(mid, ChatConstants.STATE_SENDING,
						CommonClass.getCurrentTime());
				chatMessageDao.refreshSession(sessionId);
				long length = file.length();
				String filename = file.getName();
				sendMessage(buildMessage(sessionId, mid, path, length, filename,
						3,  duration <= 0 ? 1 : duration,
						FunchatSdk.appKey));
			} else {
				// File not found
				ShowTips(VellaniaUtils.zero, R.string.tips_voice_not_exist);
			}
		} else {
			ShowTips(VellaniaUtils.zero, R.string.tips_voice_not_exist);
		}
	}

	/**
	 * 根据对话按照主键ID,直接进行重发
	 */
	public void sendImageById(long mid, String appkey) {
		// Resends a stored image as type 2 with duration 0, using the caller's app key instead of
		// FunchatSdk.appKey.
		MessageRecord bean = chatMessageDao.getMessage(mid);
		String path = bean.content;
		File file = VellaniaUtils.getFile(path);
		if (file.exists()) {
			chatMessageDao.updateStatus(mid, ChatConstants.STATE_SENDING,
					CommonClass.getCurrentTime());
			chatMessageDao.refreshSession(sessionId);
			long length = file.length();
			String filename = file.getName();
			sendMessage(buildMessage(sessionId, mid, path, length, filename,
					2, 0,
					appkey));
		} else {
			// File not found
			ShowTips(VellaniaUtils.zero, R.string.tips_image_not_exist);
		}
	}

	/**
	 * 停止播放该消息的语音
	 */
	public void onMessageRead(MessageRecord bean) {
		// Stops playback only when this exact message is playing.
		if (voicePlayer != null && voicePlayer.getPlayingId() == bean.id)
			voicePlayer.stopPlayback();
	}

	/**
	 * 开始播放语音
	 */
	public void playMessage(MessageRecord bean, int position) {
		if (voicePlayer != null) {
			// Acts as a toggle: tapping the playing message stops it, and tapping another one
			// retargets the player and starts that file.
			if (voicePlayer.getPlayingId() != bean.id) {
				voicePlayer.setPlaybackTarget(bean.id, position,
						playbackListener);
				voicePlayer.playFile(VellaniaUtils
						.stripSdcardPrefix(bean.content));
			} else {
				// 正在播放该条,停止播放
				voicePlayer.stopPlayback();
			}
		}
	}

	public void refreshAdapter(final DialogInfo session,
			final int type) {
		// Ignored once DestroyData has stopped the queue.
		if (chatPresenter != null)
			chatPresenter.enqueueSessionStatus(session, type);
	}

	/**
	 * 发送消息
	 */
	public void sendMessageToSession(final DialogInfo session, long id,
			final String filePath, String appkey) {
		// The queue receives currentSession, and sourceInfo is attached to the queued message.
		if (chatPresenter != null) {
			chatPresenter
					.enqueueMessage(currentSession, id, filePath, appkey, sourceInfo);
			if (isStranger)
				isStranger = false;
		}
	}

	/**
	 * 发送消息
	 */
	public void sendMessage(final ChattingMessage chatContent) {
		if (chatPresenter != null) {
			chatPresenter.forwardMessage(this, chatContent);
			if (isStranger)
				isStranger = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup runs synchronously here, except the remote profile path in openChat.
		initView();
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();

		// The first back press closes an open emoticon panel; only a later press leaves the chat.
		if (chatFooter != null && chatFooter.isEmoticonsShown()) {
			chatFooter.hideEmoticons();
		} else {
			 this.Exit();
		}
	}

	@Override
	public void onLoadingDialogCancel() {
		// Cancelling the loading dialog abandons the pending profile fetch and closes the chat.
		super.onLoadingDialogCancel();
		ShowTips(-1, R.string.tips_operation_cancel);
		this.Exit();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A null intent is ignored; handleNewIntent reads its extras without a null check.
		if(intent!=null) {
			handleNewIntent(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Playback stops and the player is released whenever the screen leaves the foreground.
		if (voicePlayer != null) {
			if(voicePlayer.getPlayingId()!=-1){
				voicePlayer.stopPlayback();
			}
			voicePlayer.release();
			voicePlayer = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Gets a player again when the screen returns, because onPause nulled it.
		if (voicePlayer == null)
			voicePlayer = VoicePlayer.getInstance(this);

		if (chatFooter != null) {
			chatFooter.requestInputFocus();
		}
	}
}
