/*
 * Shows the user's chat sessions as a list, drawn from a cursor that MessageCenter returns, next
 * to a side drawer, a hot-search pager and a search box that re-runs the query as the user types.
 * onCreate reads launch extras, registers the listener objects with the engine, push,
 * dynamic-content, notify and share-upload singletons, and only then builds the view, because
 * initMainView queries messageEngine. Those listeners post the integer codes declared below, and
 * HandleMessage turns each code into a list refresh, a status-banner change, a dialog or an exit.
 * DestroyData and onDestroy unregister the listeners and close the cursor.
 */
package com.vellania.funchat;

import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellania.account.AccountManager2;
import com.vellania.account.AccountUtils;
import com.vellania.account.LoginActivity;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.dynamic.ChangeListener;
import com.vellania.dynamic.DynamicContentDao;
import com.vellania.dynamic.ListenerRegistry;
import com.vellania.engine.EngineApiListeners;
import com.vellania.engine.EngineConfig;
import com.vellania.engine.VellaniaEngineApiInterface;
import com.vellania.engine.MessageCenter;
import com.vellania.engine.MessageCenterListener;
import com.vellania.event.NotifyListener;
import com.vellania.event.NotifyManager;
import com.vellania.friendsmodel.AddFriends;
import com.vellania.fun.HotSearchViewPager;
import com.vellania.fun.SearchManager;
import com.vellania.likeme.VellaniaLikeMe;
import com.vellania.profile.FriendProfileStore;
import com.vellania.profile.FriendRepository;
import com.vellania.profile.ProfilePhotoListener;
import com.vellania.setting.AppSettingStore;
import com.vellania.setting.SettingManager;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.sharemodel.ShareInfo2Message;
import com.vellania.sharemodel.ShareUploadManager;
import com.vellania.sharemodel.UploadListener;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.socket.chatmodel.ChattingSessionStorage;
import com.vellania.socket.pushmodel.ListenerManager;
import com.vellania.socket.pushmodel.PushChannel;
import com.vellania.socket.pushmodel.PushClient;
import com.vellania.socket.pushmodel.PushManager;
import com.vellania.socket.pushmodel.ServiceLifecycleListener;
import com.vellania.stats.Statistics;
import com.vellania.tools.DownloadProgressDialog;
import com.vellania.tools.RadarView;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.NotifyLogger;

import org.json.JSONArray;
import org.json.JSONException;

public class VellaniaMessageCenter extends VellaniaActivity implements
		SearchView.OnQueryTextListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Passed as the behaviour tag to Statistics when the activity is destroyed.
	 */
	String logTag="VellaniaMessageCenter";
	private ListView messageListView = null;

	private View mainView = null;

	/**
	 * Status banner holding an image, a text and a progress bar; the banner codes in HandleMessage
	 * switch between these and null-check the view first.
	 */
	View statusView = null;

	/**
	 * Set when the syncing banner appears, so msgHideStatusDelayed can keep it on screen for at
	 * least 2000 ms.
	 */
	private long lastUpdateTime = 0;

	/**
	 * The cursor the adapter currently shows; search and msgReloadCursor replace it, and
	 * DestroyData closes it.
	 */
	Cursor messageCursor = null;

	ImageButton actionButton = null;
	RadarView radarView = null;
	HotSearchViewPager hotSearchPager = null;
	/**
	 * The cached hot-word list from settings, shown before the fresh fetch returns.
	 */
	JSONArray hotSearchJson;

	// message types
	int msgRefreshList = 1;
	/**
	 * Each code is compared with Message.what in HandleMessage's if/else chain, so every value
	 * must differ from every other code.
	 */
	int msgShowError = 2;

	int msgHideLoading = 5;
	int msgExit = 6;

	int msgNoop = 7;
	int msgShowTips = 8;
	int msgHideStatus = 9;
	int msgShowSyncing = 10;
	/**
	 * Hides the syncing banner, but not before 2000 ms have passed since msgShowSyncing.
	 */
	int msgHideStatusDelayed = 11;
	/**
	 * Re-runs the session query with the current search text and hands the new cursor to the
	 * adapter.
	 */
	int msgReloadCursor = 12;
	/**
	 * Detaches the cursor from the adapter, then exits only in offline mode.
	 */
	int msgClearCursorExit = 13;

	/**
	 * Forwards to msgReloadAdapter.
	 */
	int msgScheduleReload = 15;
	/**
	 * msg.obj must hold a Long, which is unboxed and passed to removeChatSession.
	 */
	int msgUpdateTime = 17;

	/**
	 * Redraws the list now, or sets pendingRefresh if the activity is paused so that onResume
	 * redraws it.
	 */
	private int msgReloadAdapter = 18;

	int msgLogout = 19;

	/**
	 * msgError and msgError2 do the same thing: hide the loading dialog and show the same
	 * server-error tip.
	 */
	int msgError = 20;
	int msgError2 = 21;

	/**
	 * The three banner codes: uploading shows the spinner; done and failed show a text, then hide
	 * the banner after 1000 ms.
	 */
	int msgShowUploading = 22;
	int msgSyncDone = 23;
	int msgSyncFailed = 24;
	private int msgHideStatusNow = 25;
	/**
	 * Set in onCreate before initMainView queries it, and set to null in DestroyData after its
	 * listener is removed.
	 */
	MessageCenter messageEngine = null;
	ListenerRegistry dynamicManager = null;
	PushManager pushManager = null;

	/**
	 * Both come from the launch extras; a non-null name changes the title to a reply prompt, and
	 * Exit relaunches the package.
	 */
	String fromAppName = null;
	String fromAppPackage = null;
	/**
	 * Records a list redraw that was skipped while paused; onResume performs it and clears the
	 * flag.
	 */
	boolean pendingRefresh=false;
	
	/**
	 * Added to ShareUploadManager in onCreate and removed in onDestroy.
	 */
	UploadListener shareListener = new ShareStateListener(this);
	/**
	 * Created on first use and reused by every later showLoadingDialog call.
	 */
	DownloadProgressDialog progressDialog = null;

	/**
	 * Both stay null until initMenuFinish runs, so every use checks for null.
	 */
	MenuItem searchMenuItem;
	SearchView searchView;

	/**
	 * Always shows the sync-failed warning with an exit-confirm listener; the content does not
	 * vary with type.
	 */
	private void showConfirmDialog(int type) {
		ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setContent(R.string.push_syncfailed);
		dialog.setTitle(R.string.touser_warning);
		dialog.setActionListener(new ExitConfirmDialogListener(this));
		dialog.show();
	}

	private void removeChatSession(long sessionId) {
		ChattingSessionStorage.getInstance(this).getSessionById(sessionId);
	}

	/**
	 * Each listener wraps this activity. onCreate registers them, and DestroyData or onDestroy
	 * unregisters the same instances, so these fields must not be reassigned in between.
	 */
	NotifyListener eventListener = new MessageCenterCallback(this);

	PushChannel pushListener=new MessageCenterPushListener(this);

	ChangeListener dynamicListener = new MessageCenterDynamicListener(this);

	ServiceLifecycleListener pushChangeListener = new MessageCenterSocketListener(
			this);

	MessageCenterListener engineListener = new MessageCenterEngineListener(this);

	TextWatcher queryTextWatcher = new SearchTextWatcher(this);

	private VellaniaEngineApiInterface engineApiListener = new EngineApiAdapter(this);
	/**
	 * In this class shouldUseIconifiedSearch returns false, so the else branch runs: API levels
	 * above 11 set the action flags directly, and older ones go through MenuItemCompat. The query
	 * listener is attached in either case.
	 */
	private void setupSearchView(MenuItem searchMenuItem) {
		if (shouldUseIconifiedSearch()) {
			searchView.setIconifiedByDefault(false);
		} else {
			if(android.os.Build.VERSION.SDK_INT>11) {
				searchMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			}else{
				MenuItemCompat.setShowAsAction(searchMenuItem, 9);
			}
			
		}
		
		searchView.setOnQueryTextListener(this);
	}

	

	/**
	 * Subclasses can override this to keep the search view expanded instead of collapsing it into
	 * the action bar.
	 */
	protected boolean shouldUseIconifiedSearch() {
		return false;
	}

	

	/**
	 * The dialog cannot be cancelled, so only HideLoadingDialog removes it; content is passed
	 * through setUrl.
	 */
	void showLoadingDialog(String content) {
		if (progressDialog == null) {
			progressDialog = new DownloadProgressDialog(this);
		}
		progressDialog.setCancelable(false);
		progressDialog.setUrl(content);
		progressDialog.show();
	}

	/**
	 * Fills the [versioncode] and [updateinfo] placeholders in the prompt. For example, version
	 * "3" and content "fixes" fill the two slots with "3" and "fixes". Only the update button and
	 * the link's listener are kept, and cancelling the dialog exits through ExitOnCancelListener.
	 */
	final void showUpdateDialog(String content, String version, String version_url) {
		String prompt = getString(R.string.update_prompt);
		prompt = prompt.replace("[versioncode]", version);
		prompt = prompt.replace("[updateinfo]", content);
		ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setContent(prompt);
		dialog.setTitle(R.string.app_update);
		dialog.setFirstButtonText(R.string.app_update);
		dialog.setActionListener(new ActionDialogListener(this,version_url));
		dialog.setLastButtonVisibility(View.GONE);
		dialog.setOnCancelListener(new ExitOnCancelListener(this));
		dialog.show();
	}

	/**
	 * The dialog listener gets the session key so it can delete that row once the user confirms.
	 */
	private void showDeleteSessionDialog(String sessionKey) {
		ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setContent(R.string.removemessagesession_content);
		dialog.setTitle(R.string.dialog_operation);
		dialog.setActionListener(new MessageCenterDialogListener(this,
				sessionKey));
		dialog.show();
	}

	/**
	 * If settings say a relogin is needed, the version check is skipped; otherwise the installed
	 * version code is sent as a string for the update check.
	 */
	private void checkUpdateNotice() {
		boolean loginFail = AppSettingStore.getInstance(this).isNeedRelogin();
		if (loginFail) {
			VellaniaUtils.startReLogin(this);
		} else {
			int appVersion = VellaniaUtils.getVersionCode(this);
			SettingManager.getInstance().checkVersion(this,
					String.valueOf(appVersion), new MessageCenterSettingListener(this));
		}
	}

	

	/**
	 * The message depends on whether the failed share was a file. The flag is cleared after the
	 * dialog is shown, so the notice appears once for each failure.
	 */
	final void showNoticeDialog() {
		ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		if (AppSettingStore.getInstance(this).isSendShareError()) {
			dialog.setContent(R.string.share_sharefile_in_draftsbox);
		} else {
			dialog.setContent(R.string.share_sharemsg_in_draftsbox);
		}
		dialog.setTitle(R.string.dialog_operation);
		dialog.setActionListener(new ShareDraftsDialogListener2(this));
		dialog.show();
		AppSettingStore.getInstance(this).setSendShareError(false);
	}

	/**
	 * Needs messageEngine to be set already, because it calls queryMessages(null) for the
	 * unfiltered list. The order of the steps matters: SetMainView has to come before the
	 * activity-level findViewById for radarView, and radarView has to be assigned before
	 * initHotSearch, because loadHotSearch calls radarView.startScan().
	 */
	private void initMainView() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setActionBarTitle(CommonClass.getSoftwareName(this));
		boolean engineMode = EngineConfig.offlineMode;
		if (fromAppName != null) {
			setActionBarTitle(getString(R.string.reply_to) + fromAppName);
		}
		mainView = LayoutInflater.from(this).inflate(
				R.layout.activity_messagecenter, null);
		statusView = mainView.findViewById(R.id.messagecenter_loading_layout);
		messageListView = (ListView) mainView
				.findViewById(R.id.messagecenter_listview);
		messageListView.setOnItemClickListener(this);
		messageListView.setOnItemLongClickListener(this);
		messageListView.setAdapter(messageAdapter);
		messageListView.setCacheColorHint(0);
		messageListView.setOnScrollListener(this);
		// The banner starts hidden until a status code shows it.
		statusView.setVisibility(View.GONE);
		actionButton = (ImageButton) mainView
				.findViewById(R.id.messagecenter_action_button);
		actionButton.setOnClickListener(new EmptyClickListener(this));
		messageCursor = messageEngine.queryMessages(null);
		messageAdapter.changeCursor(messageCursor);
		setActionBarShow(true);
		SetMainView(mainView);
		radarView = (RadarView) findViewById(R.id.message_radarview);
		initDrawer();
		initHotSearch();
		radarView.setOnClickListener(new DrawerOpenClickListener(this));
	}

	/**
	 * The drawer icon shows a badge when at least one message is unread or a software update is
	 * pending.
	 */
	final void refreshDrawerState() {
		notifyDrawerAdapter();
		int msgCount = FriendProfileStore.getInstance(this)
				.getTotalMsgCount();
		boolean needUpdate = AppSettingStore.getInstance(this)
				.isNeedUpdateSoftware();

		setActionBarIconNotify(msgCount > 0 || needUpdate);
	}

	/**
	 * Shows the cached word list at once, if it parses as a non-empty JSON array. A parse error is
	 * only printed. A fresh fetch follows either way.
	 */
	private void initHotSearch() {
		String hotWords = AppSettingStore.getInstance(this).getCommonList();
		hotSearchPager = (HotSearchViewPager) findViewById(R.id.hot_search_pager);
		hotSearchPager
				.setOnSearchClickListener(new DrawerCloseClickListener(this));
		if (hotWords != null) {
			try {
				hotSearchJson = new JSONArray(hotWords);
				if (hotSearchJson != null && hotSearchJson.length() > 0) {
					hotSearchPager.setHotWords(hotSearchJson);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		loadHotSearch();
	}

	/**
	 * The radar animation runs while the hot words are being fetched.
	 */
	final void loadHotSearch() {
		radarView.startScan();
		SearchManager.getInstance().fetchHotWords(this, 0, 100,
				new FriendsLoadListener(this));
	}

	/**
	 * Reloads the account into the global AppConfig.account before filling the drawer header, then
	 * sets up the menu rows, the footer and the three click listeners.
	 */
	private void initDrawer() {

		AppConfig.account = AccountManager2.getInstance(this).loadAccount();
		setDrawerHead();
		setDrawerName();
		setDrawerSign();
		setDrawerSex();
		setDrawerAge();
		TypedArray drawer_menu_images = getResources().obtainTypedArray(
				R.array.drawer_menu_icons);
		String[] drawer_menu_textes = getResources().getStringArray(
				R.array.drawer_menu_textes);
		setDrawerListFooter(getLayoutInflater()
				.inflate(R.layout.drawer_footer, null));
		setDrawerAdapter(new DrawerMenuAdapter2(this, drawer_menu_images,
				drawer_menu_textes));
		setDrawerItemClickListener(new DrawerMenuItemClickListener(this));
		setDrawerAccountClickListener(new ProfileClickListener2(this));
		setDrawerLogoutClickListener(new LogoutClickListener2(this));
	}

	/**
	 * Repeats the header part of initDrawer and then redraws the drawer list; onResume and
	 * msgRefreshList call it so the header keeps up with account changes.
	 */
	public void refreshAccountInfo(){
		AppConfig.account = AccountManager2.getInstance(this).loadAccount();
		setDrawerHead();
		setDrawerName();
		setDrawerSign();
		setDrawerSex();
		setDrawerAge();
		notifyDrawerAdapter();
	}
	/**
	 * Unregisters from the push, engine, engine-API, socket and dynamic listeners and drops the
	 * view references. Push is stopped only when the app is not in offline mode.
	 */
	public void DestroyData() {
		super.DestroyData();
		NotifyLogger.getInstance(this).stopWriter();
		if (pushManager != null && pushListener!= null) {
			pushManager.removeListener(pushListener);
			pushManager = null;
			pushListener = null;
		}
		if (messageEngine != null) {
			messageEngine.removeListener(engineListener);
			messageEngine = null;
		}
		EngineApiListeners.getInstance().removeListener(engineApiListener);
		
		ListenerManager.getInstance().removeListener(pushChangeListener);
		
		// The cursor is closed here, after the engine listener is removed; its field is cleared at
		// this point.
		if (messageCursor!=null && !messageCursor.isClosed()) {
			messageCursor.close();
			messageCursor=null;
		}
		HideLoadingDialog();
		messageListView = null;
		mainView = null;
		messageCursor = null;
		actionButton = null;
		if (dynamicManager != null) {
			dynamicManager.removeListener(dynamicListener);
		}
		if (!EngineConfig.offlineMode) {
			VellaniaUtils.stopPushAndClear(this);
		}
		System.gc();
	}

	/**
	 * Collapses any open search, then swaps the normal menu back in before the base class finishes
	 * closing the drawer.
	 */
	public void DoDrawerClose() {
		if(searchMenuItem!=null){
			MenuItemCompat.collapseActionView(searchMenuItem);
		}
		BindOptionsMenu(R.menu.messagecenter, R.menu.longclick_menu);
		super.DoDrawerClose();
	}

	/**
	 * Collapses any open search and switches to the hidden_options menu while the drawer is open.
	 */
	public void DoDrawerOpen() {
		if(searchMenuItem!=null){
			MenuItemCompat.collapseActionView(searchMenuItem);
		}
		BindOptionsMenu(R.menu.hidden_options, R.menu.longclick_menu);
		super.DoDrawerOpen();
	}

	/**
	 * The three share items all open VellaniaShareActivity, set apart by the "sharephoto" extra,
	 * the "sharepic" extra or no extra. Any other item goes to the base class, and menu_search
	 * first marks the popup menu for re-creation.
	 */
	public void DoOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_share_sharefile) {
			Intent intent = new Intent(this, VellaniaShareActivity.class);
			intent.putExtra("sharephoto", true);
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_share_sharepic) {
			Intent intent = new Intent(this, VellaniaShareActivity.class);
			intent.putExtra("sharepic", true);
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_share_sharemsg) {
			Intent intent = new Intent(this, VellaniaShareActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_share_info2msg) {
			Intent intent = new Intent(this, ShareInfo2Message.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_addfriends) {
			Intent intent = new Intent(this, AddFriends.class);
			startActivity(intent);
		}else{
			if(item.getItemId() == R.id.menu_search){
				this.setNeedToReinitPopupMenu(true);
			}
			super.DoOptionsItemSelected(item);
		}
	}

	/**
	 * When another app launched this screen, that app is relaunched before the base class exits.
	 */
	public void Exit() {
		if(fromAppName!=null){
			CommonClass.launchApp(this, fromAppPackage, null);
		}
		super.Exit();
	}

	/**
	 * The base class handles msg first. Each branch then matches one code, and a code that no
	 * branch matches does nothing here.
	 */
	public void HandleMessage(Message msg) {
		super.HandleMessage(msg);
		if (msg.what == msgRefreshList) {
			HideLoadingDialog();
			if (messageAdapter != null) {
				refreshAccountInfo();
				messageAdapter.notifyDataSetChanged();
			}
		} else if (msg.what == msgUpdateTime) {

			// A missing or non-Long obj throws here, when the value is cast or unboxed.
			long engineTime = (Long) msg.obj;
			removeChatSession(engineTime);

		} else if (msg.what == msgReloadCursor) {
			if (messageEngine != null) {
				if (messageAdapter != null) {
					// With no search view the query stays null, which means all sessions;
					// otherwise the current text is escaped for SQLite before it is queried.
					String query = null;
					if(searchView!=null){
						CharSequence newQuery=searchView.getQuery();
						query=newQuery!=null?newQuery.toString():null;
						query = CommonClass.sqliteEscape(query);
					}
					messageCursor = messageEngine.queryMessages(query);
					messageAdapter.changeCursor(messageCursor);
				}
			}
		} else if (msg.what == msgScheduleReload) {
			SendEmptyMessage(msgReloadAdapter);
		} else if (msg.what == msgReloadAdapter) {
			// Redrawing is put off while paused, and onResume catches up through pendingRefresh.
			if(mIsOnPause){
				pendingRefresh=true;
			}else{
				if (messageAdapter != null) {
					messageAdapter.notifyDataSetChanged();
				}
			}
		} else if (msg.what == msgClearCursorExit) {
			if (messageAdapter != null) {
				messageAdapter.changeCursor(null);
				messageAdapter.notifyDataSetChanged();
			}
			if (EngineConfig.offlineMode) {
				Exit();
			}
		} else if (msg.what == msgHideLoading) {
			HideLoadingDialog();
		} else if (msg.what == msgExit) {
			Exit();
		} else if (msg.what == msgShowError) {
			HideLoadingDialog();
			showConfirmDialog(msg.arg1);
		} else if (msg.what == msgNoop) {
			boolean engineMode = EngineConfig.offlineMode;
		} else if (msg.what == msgHideStatusNow) {
			if (statusView != null) {
				statusView.setVisibility(View.GONE);
			}
		} else if (msg.what == msgSyncFailed) {
			if (statusView != null) {
				statusView.setVisibility(View.VISIBLE);
				ImageView img = (ImageView) statusView
						.findViewById(R.id.messagecenter_status_img);
				TextView text = (TextView) statusView
						.findViewById(R.id.messagecenter_status_text);
				ProgressBar bar = (ProgressBar) statusView
						.findViewById(R.id.messagecenter_progress);
				img.setVisibility(View.VISIBLE);
				bar.setVisibility(View.GONE);
				text.setText(R.string.push_failed);
			}
			// The failure text stays on screen for 1000 ms, then msgHideStatusNow hides the
			// banner.
			this.SendEmptyMessageDelayed(msgHideStatusNow, 1000);
			
		} else if (msg.what == msgSyncDone) {
			if (statusView != null) {
				statusView.setVisibility(View.VISIBLE);
				ImageView img = (ImageView) statusView
						.findViewById(R.id.messagecenter_status_img);
				TextView text = (TextView) statusView
						.findViewById(R.id.messagecenter_status_text);
				ProgressBar bar = (ProgressBar) statusView
						.findViewById(R.id.messagecenter_progress);
				img.setVisibility(View.GONE);
				bar.setVisibility(View.GONE);
				text.setText(R.string.push_done);
			}
			this.SendEmptyMessageDelayed(msgHideStatusNow, 1000);
		} else if (msg.what == msgShowUploading) {
			if (statusView != null) {
				statusView.setVisibility(View.VISIBLE);
				ImageView img = (ImageView) statusView
						.findViewById(R.id.messagecenter_status_img);
				TextView text = (TextView) statusView
						.findViewById(R.id.messagecenter_status_text);
				ProgressBar bar = (ProgressBar) statusView
						.findViewById(R.id.messagecenter_progress);
				img.setVisibility(View.GONE);
				bar.setVisibility(View.VISIBLE);
				text.setText(R.string.push_loading);
			}
		} else if (msg.what == msgShowTips) {
			if (statusView != null) {
				statusView.setVisibility(View.VISIBLE);
				ImageView img = (ImageView) statusView
						.findViewById(R.id.messagecenter_status_img);
				TextView text = (TextView) statusView
						.findViewById(R.id.messagecenter_status_text);
				ProgressBar bar = (ProgressBar) statusView
						.findViewById(R.id.messagecenter_progress);
				img.setVisibility(View.VISIBLE);
				bar.setVisibility(View.GONE);
				text.setText(R.string.push_offline);
			}
			ShowTips(VellaniaUtils.zero, R.string.push_offline_reboot);
		} else if (msg.what == msgHideStatus) {
			if (statusView != null) {
				statusView.setVisibility(View.GONE);
			}
		} else if (msg.what == msgShowSyncing) {
			if (statusView != null) {
				// The time recorded here is what msgHideStatusDelayed measures its 2000 ms minimum
				// from.
				lastUpdateTime = CommonClass.getCurrentTime();
				statusView.setVisibility(View.VISIBLE);
				ImageView img = (ImageView) statusView
						.findViewById(R.id.messagecenter_status_img);
				TextView text = (TextView) statusView
						.findViewById(R.id.messagecenter_status_text);
				ProgressBar bar = (ProgressBar) statusView
						.findViewById(R.id.messagecenter_progress);
				img.setVisibility(View.GONE);
				bar.setVisibility(View.VISIBLE);
				text.setText(R.string.geting_sync_offset);
			}

		} else if (msg.what == msgHideStatusDelayed) {
			if (statusView != null) {
				// delta is the time since msgShowSyncing. Past 2000 ms the banner hides at once;
				// otherwise a HideViewRunnable is posted for the rest of the 2000 ms. For example,
				// a banner shown 500 ms ago gets a runnable posted after 1500 ms.
				long delta = CommonClass.getCurrentTime() - lastUpdateTime;
				if (delta > 2000) {
					statusView.setVisibility(View.GONE);
				} else {
					statusView.postDelayed(new HideViewRunnable(this), 2000 - delta);
				}
			}
		}else if(msg.what==msgError2){
			HideLoadingDialog();
			ShowTips(-1, R.string.connect_server_error2);
		}else if(msg.what==msgError) {
			HideLoadingDialog();
			ShowTips(-1, R.string.connect_server_error2);
		} else if (msg.what == msgLogout) {
			VellaniaUtils.sendDaemonBroadcast(this);
			VellaniaUtils.stopPushAndClear(this);
			this.HideLoadingDialog();
			AppConfig.account = null;
			AppConfig.enabled = false;
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("logout", true);
			startActivity(intent);
			Exit();
		}
	}

	

	/**
	 * Removes the notify and share listeners and stops the push client if one exists. It then
	 * records a leave event stamped in whole seconds (milliseconds / 1000, cast to int) and
	 * flushes the statistics cache.
	 */
	protected void onDestroy() {
		super.onDestroy();
		NotifyManager.getInstance().removeListener(eventListener);
		ShareUploadManager.getInstance().removeListener(shareListener);
		PushClient client=PushClient.getInstance();
		if(client!=null){
			client.stop();
		}
		Statistics.getInstance(this).cacheBehavior((int)(VellaniaUtils.currentTimeMillis()/1000), logTag, 2, 0, null);
		Statistics.getInstance(this).flushCache();
	}

	/**
	 * Runs after the menu is built. Both branches get the SearchView and attach the same expand
	 * listener, differing only in how the action view is fetched, before setupSearchView
	 * configures it.
	 */
	@Override
	public void initMenuFinish() {
		super.initMenuFinish();
		searchMenuItem=getMenu().findItem(R.id.menu_search);
		if (searchMenuItem != null) {
			if(android.os.Build.VERSION.SDK_INT>11){
				searchView = (SearchView) searchMenuItem.getActionView();
				// appcompat's menu items take the listener only through MenuItemCompat.
				MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuItemListener(this));
			}else{
				searchView = (SearchView)MenuItemCompat.getActionView(searchMenuItem);
				MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuItemListener(this));
			}
			setupSearchView(searchMenuItem);
		}
	}

	/**
	 * Each row's tag is its session key. The share key opens the friends' share feed, built from
	 * the latest stored sort time with the arguments 50 and 0. The like key opens the likes
	 * screen. Any other key is parsed as a long session id for the chat screen. In the like and
	 * chat branches, the unread count for the key is reset to 0 after the screen is started.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String key = (String) view.getTag();
		if (key != null) {
			if(key.equals(FunChatType.SHARE_ID)){
				VellaniaUtils.openDynamicMain(
						this,
						ApiRequestBuilder.buildShareListUrl(
								this,
								String.valueOf(DynamicContentDao
										.getInstance(this).getLatestSortTime(0,
												null)), 50, 0), "friends_share");
			}else if(key.equals(FunChatType.LIKE_ID)){
				Intent intent = new Intent(this, VellaniaLikeMe.class);
				startActivity(intent);
				MessageCenter.getInstance(this).setCount(
						this, FunChatType.LIKE_ID, 0);
			}else{
				Intent intent = new Intent(this, ChatMainView.class);
				intent.putExtra("sessionid", VellaniaUtils.parseLong(key));
				startActivity(intent);
				MessageCenter.getInstance(this).setCount(
						this, key, 0);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * onSaveInstanceState always writes true, so every restore restarts the push service, provided
	 * AppConfig.enabled is set.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		boolean restartService = savedInstanceState
				.getBoolean("needrestarimservice");
		if (restartService) {
			if (AppConfig.enabled) {
				AccountUtils.startPushService(this);
			}
		}
	}

	/**
	 * Refreshes the drawer and the badge, picks the action-bar icon from the push setting, and
	 * performs any redraw that was deferred while paused. Friends are loaded if settings say the
	 * list has not been loaded yet, and the uploading banner is shown again if an upload is still
	 * running.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshAccountInfo();
		refreshDrawerState();
		if (AppSettingStore.getInstance(this)
				.isIfPush()) {
			setDisplayShowCustomIcon(-1);
		} else {
			setDisplayShowCustomIcon(1);
		}
		if(pendingRefresh){
			messageAdapter.notifyDataSetChanged();
			pendingRefresh=false;
		}
		boolean loadFriend = AppSettingStore.getInstance(
				this).isFriendsListLoad();
		if (!loadFriend) {
			FriendRepository.getInstance().loadFriendsOnce(this, (ProfilePhotoListener) null);
		}
		if (ShareUploadManager.getInstance().isRunning()) {
			this.SendEmptyMessage(msgShowUploading);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("needrestarimservice", true);
	}

	/**
	 * The new cursor is attached before the old one is closed, so the adapter never holds a closed
	 * cursor. Returning false keeps SearchView's default handling.
	 */
	@Override
	public boolean onQueryTextChange(String arg0) {
		Cursor tempCursor = messageCursor;
		messageCursor = messageEngine.queryMessages(CommonClass.sqliteEscape(arg0));
		messageAdapter.changeCursor(messageCursor);
		if (tempCursor != null && tempCursor.isClosed() == false) {
			tempCursor.close();
		}
		return false;
	}

	/**
	 * Returning false lets SearchView handle a submit in its default way.
	 */
	@Override
	public boolean onQueryTextSubmit(String arg0) {
		return false;
	}

	/**
	 * Back does one thing at a time: it collapses an expanded search first, otherwise it hides a
	 * visible hot-search pager with a zoom animation and re-enables the drawer, and otherwise it
	 * exits.
	 */
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		if (searchMenuItem != null && MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
			MenuItemCompat
					.collapseActionView(searchMenuItem);
			
		}else if(hotSearchPager!=null&&hotSearchPager.getVisibility()==View.VISIBLE){
			BindOptionsMenu(R.menu.messagecenter,R.menu.longclick_menu);
			final Animation zoomInLarge = AnimationUtils.loadAnimation(this,
					R.anim.scale_zoom_out);
			setDrawerEnable(true);
			hotSearchPager.hideInput();
			hotSearchPager.startAnimation(zoomInLarge);
			hotSearchPager.setVisibility(View.GONE);
			zoomInLarge
					.setAnimationListener(new ViewAnimationEndListener(this));
		}else {
			if(fromAppName!=null){
				Exit();
			}else{
				Exit();	
			}
			
		}
	}

	/**
	 * setIsNavigation is called before super.onCreate. The "isengine" extra sets the global
	 * offline mode, and "closeother" equal to 1 broadcasts a request to close other activities.
	 * When a "userkey" is given, type 1 opens that user's homepage and type 2 opens a chat. The
	 * engine must be fetched before initMainView because that method queries it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setIsNavigation(true);
		super.onCreate(savedInstanceState);
		NotifyLogger.getInstance(this).startWriter();
		this.setSwipeBackEnable(false);
		this.setNeedClose(false);
		Bundle extras = getIntent().getExtras();
		String fromAppKey=null;
		String reportUserkey=null;
		int reportType=-1;
		if (extras != null) {
			boolean engineMode = extras.containsKey("isengine") ? extras
					.getBoolean("isengine") : false;
			EngineConfig.offlineMode = engineMode;
			fromAppName = extras.containsKey("fromappname") ? extras
					.getString("fromappname") : null;
			fromAppPackage = extras.containsKey("fromapppackage") ? extras
					.getString("fromapppackage") : null;
			reportUserkey=extras.containsKey("userkey") ? extras.getString("userkey") : null;
			fromAppKey=extras.containsKey("fromappkey") ? extras.getString("fromappkey") : null;
			reportType=extras.containsKey("type") ? extras.getInt("type") : -1;
			int closeOther =extras.containsKey("closeother")?extras.getInt("closeother"):0;
			if(closeOther==1){
				VellaniaUtils.sendCloseOtherActivityBroadcast(this);
			}
		}
		setActionBarShow(false);
		EngineApiListeners.getInstance().addListener(engineApiListener);
		ListenerManager.getInstance().addListener(pushChangeListener);
		messageEngine = MessageCenter.getInstance(this);
		messageEngine.addListener(engineListener);
		dynamicManager = ListenerRegistry.getInstance();
		dynamicManager.addListener(dynamicListener);
		NotifyManager.getInstance().addListener(eventListener);
		initMainView();
		pushManager = PushManager.getInstance();
		pushManager.addListener(pushListener);
		if(reportType!=-1&&reportUserkey!=null){
			if(reportType==1){
				VellaniaUtils.openUserHomepage(this, reportUserkey, fromAppKey);
			}else if(reportType==2){
				VellaniaUtils.openChat(this, reportUserkey, null, fromAppKey);
			}
		}
		this.BindOptionsMenu(R.menu.messagecenter, R.menu.longclick_menu);
		checkUpdateNotice();
		NotifyManager.getInstance().startPolling(this);
		ShareUploadManager.getInstance().addListener(shareListener);
		VellaniaUtils.startUploadService(this);
	}

	/**
	 * Every row except the share row offers deletion. Returning true consumes the long press, so
	 * no click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, final long id) {
		String sessionKey = (String) view.getTag();
		if(sessionKey != null && !sessionKey.equals(FunChatType.SHARE_ID)){
			showDeleteSessionDialog(sessionKey);
		}
		return true;
	}

	/**
	 * Field initializers run when the object is constructed, which is before onCreate, so
	 * initMainView finds this adapter ready; it starts with a null cursor.
	 */
	CursorAdapter messageAdapter=new MessageCenterCursorAdapter(this, this, null,true);
}
