/*
 * Shows one chat session. It reads the session id from saved bundle arguments, and when none is
 * passed it finds or creates a stored session. It then binds a cursor adapter over that session's
 * messages to a list and wires a footer for input. Outgoing text and images are first inserted
 * into the local store in the sending state, then handed to the ChattingMessageQueue created in
 * onCreate, and the push client gets a copy for shares. Listener objects built in field
 * initializers call back into the fragment, several by posting message codes that handleMessage
 * dispatches. onCreate must run before onCreateView because it sets context and the storage
 * fields, and isBackConsumed tears everything down and is also called from onDestroy.
 */
package com.vellania.socket.chatmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.choosepic.ImageHome;
import com.vellania.core.CommonClass;
import com.vellania.engine.EngineApiListeners;
import com.vellania.engine.MessageCenter;
import com.vellania.funchat.BaseFragment;
import com.vellania.funchat.VellaniaMessageCenterForFragment;
import com.vellania.funchat.FunchatSdk;
import com.vellania.funchat.MessageCenterFragment;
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
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.ImageUtils;
import com.vellania.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class ChatMainFragment extends BaseFragment {
	
	/**
	 * Also passed to Statistics.cacheBehavior as the behavior name.
	 */
	String TAG = "ChatMainViewFragment";
	LayoutInflater inflater = null;
	private View rootView = null;
	ChatFooter footer = null;
	RecordingAnimView floatingView = null;
	/**
	 * True only between addView in showFloatingView and removeView in hideFloatingView, so the
	 * same overlay is never added or removed twice.
	 */
	private boolean floatingShown = false;
	ListView messageList = null;
	ChattingMessageCursorAdapter messageAdapter = null;
	/**
	 * Message rows: cursors, inserts and status updates. Set in onCreate and used without null
	 * checks in onCreateView.
	 */
	ChatListStorage sessionStore = null;
	/**
	 * Session records: lookup by friend id, save, last visit time and input mode.
	 */
	ChattingSessionStorage sessionManager = null;
	
	/**
	 * Created in onCreate, then stopped and nulled in isBackConsumed; after that every send helper
	 * silently does nothing.
	 */
	private ChattingMessageQueue messageSender = null;
	PushClient shareSender = null;
	
	/**
	 * Request codes that onActivityResultReceived uses to tell the settings result from the picker
	 * result.
	 */
	private int REQUEST_PICK_IMAGE = 203;
	private int REQUEST_SETTING = 204;
	
	/**
	 * Each code must differ from the others, because handleMessage tests msg.what against them in
	 * one if-else chain and the first match wins. The listener classes in this package read the
	 * package-private ones.
	 */
	int MSG_LIST_CHANGED = 201;
	private int MSG_UPDATE_INFO = 203;
	private int MSG_UPDATE_TITLE = 204;
	int MSG_HIDE_FLOATING = 205;
	int MSG_SESSION_READY = 206;
	int MSG_LOAD_FAILED = 207;
	int MSG_TYPING_STATE = 208;
	int MSG_UPDATE_STATUS = 209;
	private int MSG_CLEAR_TYPING = 2010;
	int MSG_SHOW_DIALOG_1 = 2011;
	int MSG_SHOW_DIALOG_2 = 2012;
	int MSG_REFRESH_SESSION = 2013;
	int MSG_REFRESH_ROSTER = 2014;
	int MSG_SHOW_TEXT = 2016;
	
	/**
	 * -1 means no session yet. onCreateView then looks one up, saves a new one, or waits for
	 * openSession's remote lookup.
	 */
	long sessionId = -1;
	/**
	 * Set by refreshSession when the stored session has a non-empty dialogId. ChatPushListener2
	 * reads it to ignore typing events in group sessions.
	 */
	public boolean isMultiSession = false;
	
	/**
	 * When true, MSG_LIST_CHANGED just notifies the adapter. When false, the current scroll
	 * position is kept. Every send path sets it back to true.
	 */
	boolean scrollToBottom = true;
	VoicePlayer audioPlayer = null;
	/**
	 * Cleared by the first successful hand-off in sendMessage or sendMessageDirect.
	 */
	boolean isStranger = false;
	private String fromAppKey = null;
	private String friendId = null;
	boolean typing = false;
	long lastUpdateTime = 0;
	/**
	 * Runs refreshTask every 5000 ms from onCreate and is cancelled in isBackConsumed.
	 */
	Timer idleTimer = null;
	String fromAppPackage = null;
	public String sourceInfo = null;
	/**
	 * Read from the bundle in initChat. When true, teardown also calls stopPushAndClear.
	 */
	boolean shareFromOtherApp = false;
	
	/**
	 * Reloaded by refreshSession and may be null when the id matches no stored session. Several
	 * handleMessage branches and ChatPushListener2 dereference it directly.
	 */
	public DialogInfo currentSession = null;
	public Context context;
	
	/**
	 * The single instance handed out by getInstance. It is cleared at the end of isBackConsumed,
	 * so the next call builds a new fragment.
	 */
	static ChatMainFragment sInstance;
	/**
	 * Reads the arguments and zeroes this session's unread count before the total is broadcast, so
	 * the total excludes it. It then builds the view or reuses it and resolves the session one of
	 * three ways: a known id runs initChat at once, a cached friend profile is saved as a new
	 * session and then initChat runs, and otherwise openSession looks the friend up remotely and
	 * initChat runs later from MSG_SESSION_READY.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Timestamp is in seconds, millis divided by 1000.
		Statistics.getInstance(context).cacheBehavior((int) (VellaniaUtils.currentTimeMillis()/1000), TAG, 8, 0, null);
		
		bindOptionsMenuRes(R.menu.chat_settings);
		((VellaniaMessageCenterForFragment) context).setIsNavigation(false);
		
		this.inflater = inflater;
		
		Bundle bundle = getSavedBundle();
		
		// Each argument falls back to its default when the bundle or the key is absent; sessionId
		// falls back to -1.
		friendId = bundle != null && bundle.containsKey("fdid") ? bundle.getString("fdid") : null;
		isStranger = bundle != null && bundle.containsKey("isstranger") ? bundle.getBoolean("isstranger") : false;
		fromAppKey = bundle != null && bundle.containsKey("fromappkey") ? bundle.getString("fromappkey") : null;
		sessionId = bundle != null && bundle.containsKey("sessionid") ? bundle.getLong("sessionid") : -1;
		fromAppPackage = bundle != null && bundle.containsKey("apppackage") ? bundle.getString("apppackage") : null;
		sourceInfo = bundle != null && bundle.containsKey("sourceinfo") ? bundle.getString("sourceinfo") : null;
		
		if(sessionId == -1){
			// May still return -1 when no stored session exists for this friend.
			sessionId = sessionManager.findSessionId(friendId, null, null);
		}
		MessageCenter.getInstance(context).setCount(context, String.valueOf(sessionId), 0);
		sessionManager.updateLastVisitTime(sessionId);
		
		int total = MessageCenter.getInstance(context).getTotalCount();
		EngineApiListeners.getInstance().notifyNewVellaniaMessage(total);
		// Fetched before the view is built, so both branches give the same cursor to the adapter.
		Cursor cursor = sessionStore.getSessionCursor(sessionId);
		
		if(rootView == null){
			rootView = inflater.inflate(R.layout.chat_content, null);
			footer = (ChatFooter)rootView.findViewById(R.id.chat_main_input_view);
			messageList = (ListView)rootView.findViewById(R.id.chat_main_listview);
		
			messageAdapter = new ChattingMessageCursorAdapter(this, cursor);
			messageList.setAdapter(messageAdapter);
			// Keeps the list scrolled to its end as rows are added.
			messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			
			messageList.setOnScrollListener(scrollListener);
			footer.setListener(footerListener);
			footer.setRecordEnabled(true);
		} else {
			// A reused rootView may still be attached to its old parent. Android will not add a view
			// that already has a parent, so it is detached here.
			messageList.setAdapter(messageAdapter);
			ViewGroup oldParent = (ViewGroup)rootView.getParent();
			if(oldParent != null){
				oldParent.removeView(rootView);
			}
			messageAdapter.changeCursor(cursor);
		}
		// Runs even while sessionId is still -1, so currentSession and the title reflect whatever
		// that id yields.
		refreshSession();
		if(sessionId != -1){
			initChat();
		} else {
			ProfileInfo info = FriendProfileStore.getInstance(context).getProfile(friendId);
			if(info != null){
				DialogInfo session = new DialogInfo();
				session.fdid = friendId;
				String displayName = VellaniaUtils.getJsonString(info.extra, "name");
				String remarkName = VellaniaUtils.getJsonString(info.extra, "remark");
				// A non-empty remark wins over the display name: remark "Mom" with name "Ann"
				// gives "Mom", and an empty remark gives "Ann".
				session.name = remarkName != null && remarkName.length() > 0 ? remarkName : displayName;
				session.logoUrl = VellaniaUtils.encodeString(info.signature);
				sessionId = sessionManager.saveSession(session);
				initChat();
			} else {
				// initChat runs later from MSG_SESSION_READY once a lookup listener has saved the
				// session.
				openSession(friendId, fromAppKey);
			}
		}
		
		messageList.requestFocus();
		return rootView;
	}
	
	/**
	 * Reads the share arguments, registers the store listener, replaces the adapter with a new one
	 * on the current session's cursor, scrolls to the last row and restores the stored input mode.
	 * A share payload is sent only after all of this, so its row lands in the visible list.
	 */
	private void initChat(){
		
		Bundle bundle = getSavedBundle();
		shareFromOtherApp = bundle != null && bundle.containsKey("sharefromotherapp") ? bundle.getBoolean("sharefromotherapp") : false;
		int shareType = bundle != null ? bundle.getInt("type") : -1;
		String shareContent = bundle != null ? bundle.getString("content") : null;
		
		
		sessionStore.addListener(storeListener);
		refreshSession();
		Cursor cursor = sessionStore.getSessionCursor(sessionId);
		if(messageAdapter != null){
			// Detaches the old adapter from its cursor before it is replaced.
			messageAdapter.changeCursor(null);
		}
		messageAdapter = new ChattingMessageCursorAdapter(this, cursor);
		if(currentSession != null){
			messageAdapter.setDisplayFlags(currentSession.showName, currentSession.showFromIcon);
		}
		
		messageList.setAdapter(messageAdapter);
		// Selects the last row; getCount() is read after setAdapter so it counts the new cursor.
		messageList.setSelection(messageList.getCount() - 1);
		int mode = sessionManager.getEditType(sessionId);
		footer.setInputMode(mode);
		if(shareContent != null && shareContent.length() > 0){
			sendShare(shareType, shareContent);
		}
	}
	
	/**
	 * A session counts as a group when its dialogId is non-empty. The store is switched to this id
	 * before the title is redrawn.
	 */
	final void refreshSession(){
		
		currentSession = sessionManager.getSessionById(sessionId);
		if(currentSession != null && currentSession.dialogId != null && currentSession.dialogId.length() > 0){
			isMultiSession = true;
		} else {
			isMultiSession = false;
		}
		sessionStore.switchSession(sessionId);
		
		refreshTitle();
		LogUtil.logVerbose(TAG, "my sessionid is " + sessionId);
	}
	
	/**
	 * The member count appears only for group sessions: title "Team" with 5 members
	 * gives "Team(5" + group_members + ")".
	 */
	private void refreshTitle(){
		if(currentSession!= null){
			if(isMultiSession){
				// Until the member list has been fetched, uploadFile requests it;
				// SessionRefreshListener.onAppend then calls refreshSession, which returns here.
				// Meanwhile historyCount keeps its previous value.
				if(currentSession.circleInfoFetched){
					if(currentSession != null && currentSession.members != null){
						historyCount = currentSession.members.length();
					}
				} else {
					uploadFile(currentSession.dialogId);
				}
			} else {
				// One-to-one sessions never show a count.
				historyCount = 0;
			}
			// A null or empty name falls back to R.string.folk.
			String title = currentSession.name != null && currentSession.name.length() > 0 ? currentSession.name : getString(R.string.folk);
			if(historyCount > 0){
				setActionBarTitle2(title + "(" + historyCount + getString(R.string.group_members) + ")");
			} else {
				setActionBarTitle2(title);
			}
			
			// Icon state: -1 when the from icon is shown, 1 when hidden.
			if(currentSession.showFromIcon){
				setCustomIconDisplay(-1);
			} else {
				setCustomIconDisplay(1);
			}
		}
	}
	
	/**
	 * Group member count shown in the title; it persists between refreshTitle calls.
	 */
	private int historyCount = 0;
	
	/**
	 * Adds the recording overlay as an application window that takes neither focus nor touches and
	 * keeps the screen on while shown. The view is created once and reused.
	 */
	final void showFloatingView(){

		if(!floatingShown){
			if(floatingView == null){
				floatingView = new RecordingAnimView(context);
				floatingView.setTouchListener(floatingListener);
			}
			
			WindowManager windowManager = ((Activity)context).getWindow().getWindowManager();
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);

			windowManager.addView(floatingView, layoutParams);
			floatingShown = true;
			((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,     
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/**
	 * removeView is wrapped in try because the window manager can throw when the view is not
	 * attached. The flag is cleared and recording is re-enabled either way.
	 */
	final void hideFloatingView(){

		if(floatingView != null && floatingShown){
			try {
				((Activity)context).getWindow().getWindowManager().removeView(floatingView);
			} catch (Exception e){
				e.printStackTrace();
			}
			floatingShown = false;
			if(footer != null){
				footer.setRecordEnabled(true);
			}
			((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	final void hideFooterPanels(){
		if(footer != null){
			footer.hideKeyboard();
			footer.hideEmoticons();
		}
	}

	/**
	 * Builds the queue message for a file send. The path goes into dialogId, the file size into
	 * time, the file name into from, appkey into url, length into action, the upper-cased MD5 of
	 * the file into text, the device IMEI into extra and sourceInfo into extraText. sendImage
	 * passes type 2 and resendFile passes type 3.
	 */
	final ChattingMessage buildMessage(long localSessionId, long id, String path, long filesize, String filename, int msgtype, int length, String appkey){
		ChattingMessage message = new ChattingMessage();
		message.msgId = id;
		message.dialogId = path;
		message.fdid = VellaniaUtils.getAppChannel(context);
		message.session = sessionManager.getSessionById(localSessionId);
		message.name = "YOUR_APP_KEY";
		message.type = msgtype;
		message.time = filesize;
		message.text = FileMd5Helper.getInstance().fileMd5(path).toUpperCase(Locale.getDefault());
		message.from = filename;
		message.action = 0;
		message.action = length;
		message.desc = null;
		message.url = appkey;
		message.extra = AppSettingStore.getInstance(context).getImei();
		message.extraText = sourceInfo;
		return message;
	}
	
	/**
	 * Text is stored as a sending row, queued, and mirrored to shareSender. Images go through
	 * sendImage, followed by a thumbnail. Any other type only fills the input box, so the user
	 * sends it.
	 */
	private void sendShare(int shareType, String shareContent){
		if(shareType == ShareType.TEXT){
			// conversationCount is 1 when isTimerNeeded reports true, else 0.
			int conversationCount = sessionStore.isTimerNeeded(sessionId, -1, CommonClass.getCurrentTime()) ? 1 : 0;
			// The returned row id links the queue's later result back to this row.
			long id = sessionStore.insertMessage(sessionId, AppConfig.account.fdid, ChatConstants.TYPE_TEXT, ChatConstants.STATE_SENDING, conversationCount, CommonClass.getCurrentTime(), shareContent, null, null, null, null, null, "selfavatar", null);
			// Refreshing the store after the insert makes the new row show in the list.
			sessionStore.refreshSession(sessionId);
			sendMessage(currentSession, id, shareContent, FunchatSdk.appKey);
			LogUtil.logVerbose(TAG, "Send Share Message:" + shareContent);
			scrollToBottom = true;
			shareSender.insertMessage(sessionId, shareContent, 0, CommonClass.getCurrentTime(), null, null, sourceInfo);
		} else if(shareType == ShareType.IMAGE){
			sendImage(shareContent);
			// A thumbnail failure is only logged because the image has already been sent.
			try {
				ImageUtils.createThumbnail(shareContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			footer.setInputText(shareContent);
			footer.setInputMode(ChatConstants.SOURCE_CAMERA);
		}
	}
	
	/**
	 * Asks for the dialog list of this group id. SessionRefreshListener reloads the session for
	 * each entry it receives.
	 */
	private void uploadFile(String session){
		DialogRepository.getInstance().requestDialogList(context, session, new SessionRefreshListener(this));
	}
	
	/**
	 * 打开一个会话 
	 */
	private void openSession(String name, String appkey){			
		// An empty name fails at once with MSG_LOAD_FAILED. A cached profile is saved and posts
		// MSG_SESSION_READY. Otherwise the lookup is remote: fetchFriendStatus when an appkey is
		// known, else submitBatch with the single field "all". The loading dialog is hidden by the
		// MSG_SESSION_READY handler.
		if(name != null && name.length() > 0){
			showLoadingDialog(getString(R.string.chat_loading), true);
			ProfileInfo info = FriendProfileStore.getInstance(context).getProfile(name);
			if(info == null){
				if(appkey != null && appkey.length() > 0){
					FriendRepository.getInstance().fetchFriendStatus(context, name, appkey, new ContactLookupListener(this));
				} else {
					JSONArray array = new JSONArray();
					array.put("all");
					FriendRepository.getInstance().submitBatch(context, name, array, new ContactLookupFallbackListener(this));
				}
			} else {
				DialogInfo session = new DialogInfo();
				session.fdid = info.name;
				if(info != null){
					String displayName = VellaniaUtils.getJsonString(info.extra, "name");
					String remarkName = VellaniaUtils.getJsonString(info.extra, "remark");
					session.name = remarkName != null && remarkName.length() > 0 ? remarkName : displayName;
				}
				session.logoUrl = VellaniaUtils.encodeString(info.signature);
				sessionId = sessionManager.saveSession(session);
				sendEmptyMessage(MSG_SESSION_READY);
			}
		} else {
			sendEmptyMessage(MSG_LOAD_FAILED);
		}
	}
	
	
	
	/**
	 * A null or empty list starts nothing.
	 */
	private void sendPictures(ArrayList arrayList){
		if(arrayList != null && arrayList.size() > 0){
			new ImageProcessThread(this, arrayList).start();
		}
	}
	
	/**
	 * A missing file only shows a tip and stores no row. Otherwise the row is stored as sending,
	 * then a type-2 message with the file's size and name is sent directly and the share_pic text
	 * is mirrored to shareSender.
	 */
	private void sendImage(String file){
		
		File source = VellaniaUtils.getFile(file);
		if(source.exists()){
			int conversationCount = sessionStore.isTimerNeeded(sessionId, -1, CommonClass.getCurrentTime()) ? 1 : 0;
			long id = sessionStore.insertMessage(sessionId, AppConfig.account.fdid, ChatConstants.TYPE_IMAGE, ChatConstants.STATE_SENDING, conversationCount, CommonClass.getCurrentTime(), file, null, null, null, null, null, "selfavatar", null);
			sessionStore.refreshSession(sessionId);
			ChattingMessage message = buildMessage(sessionId, id, file, source.length(), source.getName(), 2, 0, FunchatSdk.appKey);
			LogUtil.logVerbose(TAG, "Send Image:" + file);
			sendMessageDirect(message);
			String share = getString(R.string.share_pic);
			scrollToBottom = true;
			shareSender.insertMessage(sessionId, share, 0, CommonClass.getCurrentTime(), null, null, sourceInfo);
		} else {
			showTips(VellaniaUtils.zero, R.string.image_missing);
		}
	}
	
	/**
	 * The picker's reply is matched by REQUEST_PICK_IMAGE, and takePhoto asks it to open the
	 * camera first.
	 */
	void openImagePicker(boolean cameraFirst){
		Intent intent = new Intent(context, ImageHome.class);
		intent.putExtra("takePhoto", cameraFirst);
		getActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}
	
	/**
	 * Lazily creates the shared instance; isBackConsumed resets it to null.
	 */
	public static BaseFragment getInstance(){
		if(sInstance == null){
			sInstance = new ChatMainFragment();
		}
		return sInstance;
	}
	
	/**
	 * The settings screen gets the session id and group flag; its reply is handled under
	 * REQUEST_SETTING.
	 */
	public void openSettings(){
		Intent intent = new Intent(context, com.vellania.socket.chatmodel.ChattingInfoSetting.class);
		intent.putExtra("sessionid", sessionId);
		intent.putExtra("ismultisession", isMultiSession);
		getActivity().startActivityForResult(intent, REQUEST_SETTING);
	}

	/**
	 * The drawer stays disabled while the chat is shown; isSwipeEnabled re-enables it.
	 */
	@Override
	public void onRefreshData() {
		super.onRefreshData();
		setDrawerEnabled(false);
	}
	
	/**
	 * Full teardown; it always returns true. isSwipeEnabled first restores the drawer and
	 * navigation. Timers, listeners, the push service, audio, the send queue, caches, the adapter
	 * and the footer are then released, and sInstance is dropped.
	 */
	@Override
	public boolean isBackConsumed(){
		isSwipeEnabled();
		MessageCenter.getInstance(context).setCount(context, String.valueOf(sessionId), 0);
		if(idleTimer != null){
			idleTimer.cancel();
			idleTimer = null;
		}
		if(refreshTask != null){
			refreshTask.cancel();
			refreshTask = null;
		}
		// Must run before messageSender.stop below, because sendSession does nothing once the
		// queue is null.
		sendSession(currentSession, 4);
		if(pushListener != null){
			PushManager.getInstance().removeListener(pushListener);
			pushListener = null;
		}
		if(sessionStore != null && storeListener != null){
			sessionStore.removeListener(storeListener);
		}
		if(sessionManager != null){
			sessionManager.updateLastVisitTime(sessionId);
		}
		PushService service = PushService.getInstance();
		if(service != null){
			service.release();
		}
		hideFooterPanels();
		if(audioPlayer != null){
			if(audioPlayer.getPlayingId() != -1){
				audioPlayer.stopPlayback();
			}
			audioPlayer.release();
			audioPlayer = null;
		}
		if(messageSender != null){
			messageSender.stop();
			messageSender = null;
			sendListener = null;
		}
		ChatConstants.clearBitmapCache();
		// Only a chat opened from another app clears the SDK session.
		if(fromAppPackage != null){
			FunchatSdk.clearSession(context);
		}
		if(shareFromOtherApp){
			VellaniaUtils.stopPushAndClear(context);
		}
		if(messageList != null){
			messageList.setAdapter(null);
		}
		if(messageAdapter != null){
			messageAdapter.changeCursor(null);
		}
		if(footer != null){
			footer.release();
			footer = null;
		}
		if(rootView != null){
			rootView = null;
		}
		sInstance = null;
		return true;
	}

	public DialogInfo getCurrentSession(){
		return currentSession;
	}
	
	/**
	 * While the emoticon panel is open, it is closed and true is returned; otherwise the chat is
	 * left through isLoadMoreEnabled.
	 */
	@Override
	public boolean isRefreshable(){
		boolean result = false;
		if(footer != null){
			if(footer.isEmoticonsShown()){
				footer.hideEmoticons();
				result = true;
			} else {
				result = isLoadMoreEnabled();
			}
		} else {
			result = isLoadMoreEnabled();
		}
		return result;
	}
	
	/**
	 * Switches the host back to MessageCenterFragment and always returns true. Several listeners
	 * call it to leave the chat.
	 */
	@Override
	public boolean isLoadMoreEnabled(){
		((VellaniaMessageCenterForFragment) context).switchFragmentBack(this, MessageCenterFragment.getInstance());
		return true;
	}
	
	@Override
	public boolean isSwipeEnabled() {
		MessageCenter.getInstance(context).setCount(context, String.valueOf(sessionId), 0);
		setDrawerEnabled(true);
		((VellaniaMessageCenterForFragment) context).setIsNavigation(true);
		return true;
	}
	
	/**
	 * Built while the fragment is constructed, before onCreate. pushListener is registered in
	 * onCreate and removed in isBackConsumed.
	 */
	PushChannel pushListener = new ChatPushListener2(this); 
	
	AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
	
	PushMarker sessionListener = new ChatPushListener3(this);
	
	RecordTouchListener floatingListener = new InputStateListener(this);

	/**
	 * Attached to the queue in onCreate.
	 */
	private MessageFailureListener sendListener = new DurationListener(this);
	
	ChatListListener storeListener = new RefreshListener(this);
	
	ChatFooterListener footerListener = new ChatInputListener2(this);
	
	/**
	 * Stops playback only when this message is the one playing.
	 */
	public void stopPlayingAudio(MessageRecord message){
		if(audioPlayer != null && audioPlayer.getPlayingId() == message.id){
			audioPlayer.stopPlayback();
		}
	}
	
	/**
	 * Reads the stored row: content holds the local path and reserved holds the duration. A
	 * missing path or file shows a tip and leaves the status unchanged. Otherwise the row goes
	 * back to sending and a type-3 message is sent; a duration of 0 or less is sent as 1.
	 */
	public void resendFile(long id){
		MessageRecord message = sessionStore.getMessage(id);
		
		String localPath = message.content;
		int duration = CommonClass.String2int(message.reserved);
		if(localPath == null || localPath.length() == 0){
			showTips(VellaniaUtils.zero, R.string.url_missing);
			return;
		}
		File file = VellaniaUtils.getFile(localPath);
		if(!file.exists()){
			showTips(VellaniaUtils.zero, R.string.url_missing);
			return;
		}
		sessionStore.updateStatus(id, ChatConstants.STATE_SENDING, CommonClass.getCurrentTime());
		sessionStore.refreshSession(sessionId);
		ChattingMessage info = buildMessage(sessionId, id, localPath, file.length() , file.getName(), 3, duration <= 0 ? 1 : duration, FunchatSdk.appKey);
		sendMessageDirect(info);
	}
	
	/**
	 * Same as resendFile for images, sent as type 2 with the caller's appkey.
	 */
	public void resendImage(long id, String appkey){
		MessageRecord message = sessionStore.getMessage(id);
		String image = message.content;
		
		File file = VellaniaUtils.getFile(image);
		if(file.exists()){
			sessionStore.updateStatus(id, ChatConstants.STATE_SENDING, CommonClass.getCurrentTime());
			sessionStore.refreshSession(sessionId);
			ChattingMessage info = buildMessage(sessionId, id, image, file.length(), file.getName(), 2, 0, appkey);
			sendMessageDirect(info);
		} else {
			showTips(VellaniaUtils.zero, R.string.image_missing);
		}
	}
	
	/**
	 * Tapping the message already playing stops it; any other message becomes the target and plays
	 * from its content path with the sdcard prefix stripped. Nothing happens between onStop and
	 * onStart, while audioPlayer is null.
	 */
	public void playAudio(MessageRecord message, int newType){
		if(audioPlayer != null){
			if(audioPlayer.getPlayingId() == message.id){
				audioPlayer.stopPlayback();
			} else {
				audioPlayer.setPlaybackTarget(message.id, newType, audioListener);
				String url = message.content;
				String file = VellaniaUtils.stripSdcardPrefix(url);
				audioPlayer.playFile(file);
			}
		}
	}
	
	PlayerCallback audioListener = new AdapterChangeListener(this);
	
	/**
	 * Status 4 is sent when leaving and on MSG_UPDATE_STATUS.
	 */
	public void sendSession(DialogInfo session, int status){
		if(messageSender != null){
			messageSender.enqueueSessionStatus(session, status);
		}
	}
	
	/**
	 * Enqueues for currentSession together with sourceInfo.
	 */
	public void sendMessage(DialogInfo session, long id, String type, String content){
		if(messageSender != null){
			messageSender.enqueueMessage(currentSession, id, type, content, sourceInfo);
			if(isStranger){
				isStranger = false;
			}
		}
	}
	
	public void sendMessageDirect(ChattingMessage message){
		if(messageSender != null){
			messageSender.forwardMessage(context, message);
			if(isStranger){
				isStranger = false;
			}
		}
	}
	
	/**
	 * Created once in onCreate and cancelled and nulled during teardown.
	 */
	TimerTask refreshTask = null;
	
	/**
	 * Settings reply: a new session id swaps the cursor, a new name redraws the title, delete
	 * leaves the chat, and any display toggle reloads the session's flags. Picker reply:
	 * result_type 0 sends the chosen pictures; when the extra is missing the default 1 sends
	 * nothing.
	 */
	@Override
	public void onActivityResultReceived(int requestCode, int resultCode, Intent data){
		if(requestCode == REQUEST_SETTING){
			if(data != null){
				boolean nameSettingChanged = data.getBooleanExtra("name_setting_changed", false);
				boolean iconSettingChanged = data.getBooleanExtra("icon_show_setting_changed", false);
				boolean notificationSettingChanged = data.getBooleanExtra("notification_setting_changed", false);
				boolean shouldDelete = data.getBooleanExtra("delete", false);
				long newSessionId = data.getLongExtra("newsessionid", -1);
				if(newSessionId != -1){
					sessionId = newSessionId;
					refreshSession();
					Cursor cursor = sessionStore.getSessionCursor(sessionId);
					messageAdapter.changeCursor(cursor);
				}
				String newName = data.getStringExtra("newname");
				if(newName != null && newName.length() > 0){
					currentSession.name = newName;
					refreshTitle();
				}
				if(shouldDelete){
					isLoadMoreEnabled();
				}else if(nameSettingChanged || iconSettingChanged || notificationSettingChanged){
					currentSession = sessionManager.getSessionById(sessionId);
					messageAdapter.setDisplayFlags(currentSession.showName, currentSession.showFromIcon);
					messageAdapter.notifyDataSetChanged();
					refreshTitle();
				}
			}
		} else if(requestCode == REQUEST_PICK_IMAGE){
			if(data != null && data.getIntExtra("result_type", 1) == 0){
				sendPictures((ArrayList) data.getSerializableExtra("pic"));
			}
		} 
	}
	
	/**
	 * Sets context and the stores that onCreateView relies on, registers the push listener,
	 * creates the send queue, and starts the timer so IdleCheckTask runs at once and then every 5
	 * seconds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getActivity();
		
		PushManager.getInstance().addListener(pushListener);
		
		sessionStore = ChatListStorage.getInstance(context);
		sessionManager = ChattingSessionStorage.getInstance(context);
		
		messageSender = new ChattingMessageQueue(context);
		messageSender.setListener(sendListener);
		shareSender = PushClient.getInstance(context);

		idleTimer = new Timer();
		if(refreshTask == null){
			refreshTask = new IdleCheckTask(this);
		}
		idleTimer.schedule(refreshTask, 0, 5000L);
	}
	
	/**
	 * Footer panels are hidden first; only the settings item is consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		hideFooterPanels();
		boolean result = false;
		if(item.getItemId() == R.id.chat_settings_menu){
			openSettings();
			result = true;
		}
		return result;
	}
	
	/**
	 * Reacquires the player that onStop released.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		if(audioPlayer == null){
			audioPlayer = VoicePlayer.getInstance(context);
		}
		if(!isHidden()){
			onRefreshData();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		
		if(audioPlayer != null){
			if(audioPlayer.getPlayingId() != -1){
				audioPlayer.stopPlayback();
			}
			audioPlayer.release();
			audioPlayer = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Teardown also runs here, so resources are released even when the fragment is destroyed
	 * without a back press.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		isBackConsumed();
	}
	
	/**
	 * MSG_LIST_CHANGED requeries the cursor. When scrollToBottom is false, the first visible
	 * position and its top offset are saved and restored: position 12 with top -30 returns through
	 * setSelectionFromTop(12, -30).
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what == MSG_LIST_CHANGED){
			messageAdapter.requeryCursor();
			if(scrollToBottom){
				messageAdapter.notifyDataSetChanged();
			} else {
				int pos = messageList.getFirstVisiblePosition();
				View v = messageList.getChildAt(0);
				int start = v == null ? 0 : v.getTop();
				messageAdapter.notifyDataSetInvalidated();
				messageList.setSelectionFromTop(pos, start);
			}
		} else if(msg.what == MSG_SHOW_TEXT){
			// obj carries a file path, which is sent as an image.
			String text = (String) msg.obj;
			if(text != null){
				sendImage(text);
			}
		} else if(msg.what == MSG_REFRESH_SESSION){
			if(isAdded()){
				refreshTitle();
				refreshSession();
			}
		} else if(msg.what == MSG_REFRESH_ROSTER){
			if(isAdded()){
				currentSession = sessionManager.getSessionById(sessionId);
				messageAdapter.setDisplayFlags(currentSession.showName, currentSession.showFromIcon);
				messageAdapter.notifyDataSetChanged();
				refreshTitle();
			}
		} else if(msg.what == MSG_TYPING_STATE){
			int state = msg.arg1;
			// State 1 shows the typing title and schedules MSG_CLEAR_TYPING after 5000 ms; state 4
			// restores the name. Other states are ignored.
			if(state == 1){
				typing = true;
				setActionBarTitleRes(R.string.show_type);
				sendDelayedMessage(MSG_CLEAR_TYPING, 5000);
			} else if(state == 4){
				typing = false;
				setActionBarTitle2(currentSession.name);
			}
		} else if(msg.what == MSG_SHOW_DIALOG_1){
			ThreeButtonDialog dialog = new ThreeButtonDialog(context);
			dialog.setTitleText(R.string.net_error_title);
			dialog.setContent(R.string.network_lost_message);
			dialog.setActionListener(new NetworkLostDialogListener(this));
			dialog.show();
		} else if(msg.what == MSG_SHOW_DIALOG_2){
			ThreeButtonDialog dialog = new ThreeButtonDialog(context);
			dialog.setTitleText(R.string.net_error_title);
			dialog.setContent(R.string.network_connected_message);
			dialog.setActionListener(new NetworkRestoredDialogListener(this));
			dialog.show();
		} else if(msg.what == MSG_CLEAR_TYPING){
			typing = false;
			setActionBarTitle2(currentSession.name);
		} else if(msg.what == MSG_UPDATE_STATUS){
			sendSession(currentSession, 4);
		} else if(msg.what == MSG_UPDATE_TITLE){
			if(isAdded()){
				refreshTitle();
			}
		} else if(msg.what == MSG_HIDE_FLOATING){
			hideFloatingView();
		} else if(msg.what == MSG_UPDATE_INFO){
			if(isAdded()){
				refreshTitle();
			}
		} else if(msg.what == MSG_SESSION_READY){
			// Runs after a session was saved by openSession or a lookup listener, then hides that
			// loading dialog.
			initChat();
			hideLoadingDialog();
		} else if(msg.what == MSG_LOAD_FAILED){
			// Shows the failure tip, then leaves the chat.
			showTips(-1, R.string.network_failed);
			isLoadMoreEnabled();
		}
	}
}
