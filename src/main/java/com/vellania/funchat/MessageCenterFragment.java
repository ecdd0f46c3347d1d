/*
 * Shows the message center: a list of chat sessions read from MessageCenter through a cursor, a
 * notice bar for connection and share states, and a hot search panel with a radar loading view.
 * onCreate reads the launch arguments and registers listeners on the engine, push, dynamic, notify
 * and upload managers. onCreateView inflates the layout and runs initViews, which loads the first
 * cursor and the hot words. onResume then calls onRefreshData to update the action bar and the
 * host. Callbacks such as ShareListener post codes that handleMessage dispatches, and onDestroy
 * removes the listeners, closes the cursor and resets the shared instance. Several methods cast
 * the context to VellaniaMessageCenterForFragment.
 */
package com.vellania.funchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActionBarActivity;
import com.vellania.dynamic.ChangeListener;
import com.vellania.dynamic.DynamicContentDao;
import com.vellania.dynamic.DynamicMainViewFragment;
import com.vellania.dynamic.ListenerRegistry;
import com.vellania.engine.EngineApiListeners;
import com.vellania.engine.EngineConfig;
import com.vellania.engine.VellaniaEngineApiInterface;
import com.vellania.engine.MessageCenter;
import com.vellania.engine.MessageCenterListener;
import com.vellania.friendsmodel.AddFriends;
import com.vellania.fun.HotSearchViewPager;
import com.vellania.fun.SearchManager;
import com.vellania.likeme.VellaniaLikeMe;
import com.vellania.event.NotifyListener;
import com.vellania.event.NotifyManager;
import com.vellania.profile.FriendProfileStore;
import com.vellania.profile.FriendRepository;
import com.vellania.profile.ProfilePhotoListener;
import com.vellania.setting.AppSettingStore;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.sharemodel.ShareInfo2Message;
import com.vellania.sharemodel.ShareUploadManager;
import com.vellania.sharemodel.UploadListener;
import com.vellania.socket.chatmodel.ChatMainFragment;
import com.vellania.socket.chatmodel.ChattingSessionStorage;
import com.vellania.socket.pushmodel.ListenerManager;
import com.vellania.socket.pushmodel.PushChannel;
import com.vellania.socket.pushmodel.PushManager;
import com.vellania.socket.pushmodel.ServiceLifecycleListener;
import com.vellania.stats.Statistics;
import com.vellania.tools.RadarView;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 消息中心
 */
public class MessageCenterFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	/**
	 * Single shared instance handed out by getInstance. onDestroy() sets it back to null, so the next
	 * getInstance call builds a new fragment.
	 */
	static MessageCenterFragment instance = null;

	/**
	 * Label passed to Statistics.cacheBehavior in onDestroy.
	 */
	String tag = "VellaniaMessageCenterFragment";

	/**
	 * Last hot word array, taken either from the cached JSON in loadHotSearchView or from a
	 * network result. It stays null until one of those succeeds.
	 */
	JSONArray hotSearches = null;

	public ListView listView = null;                       //消息Session列表
	public View noticeView = null;                         //用于显示操作通知(网络中断、草稿箱提示tips等)
	/**
	 * Time when the notice bar was last shown, in the milliseconds that hideNotice's postDelayed
	 * arithmetic assumes. The bar stays visible for at least 2000 ms after this time.
	 */
	public long noticeTime = 0;

	/**
	 * The cursor currently shown in the list. Each new query replaces it through changeCursor, and
	 * onDestroy() closes whatever is left.
	 */
	public Cursor cursor = null;

	public RadarView radarView = null;                     //热门搜索页LOADING动画View

	public HotSearchViewPager hotSearchView = null;        //热门搜索面板

	//Message Code for Handler
	public int MSG_UPDATE_LIST = 101;
	public int MSG_SHOW_ERROR = 102;
	public int MSG_REFRESH_LIST = 105;
	public int MSG_REFRESH_UNREAD = 106;
	public int MSG_SHOW_OFFLINE = 108;                    
	public int MSG_HIDE_NOTICE = 109;
	public int MSG_SHOW_LOADING = 1010;
	public int MSG_HIDE_NOTICE_ALT = 1011;
	public int MSG_SEARCH = 1012;
	public int MSG_HOT_SEARCH_FAIL = 1015;
	public int MSG_CLEAR_UNREAD = 1017;
	public int MSG_REFRESH_SESSIONS = 1018;               
	public int MSG_HOT_SEARCH_ERROR = 1021;               
	/**
	 * Share codes posted by ShareListener and handled in handleMessage.
	 */
	int MSG_SHARE_SUCCESS = 1022;
	int MSG_SHARE_DRAFT = 1023;
	int MSG_SHARE_CANCEL = 1024;
	private int MSG_NOTICE_TIMEOUT = 1025;                //提示显示超时

	/**
	 * Shared MessageCenter set in onCreate. onDestroy removes engineListener from it and then
	 * nulls the field.
	 */
	MessageCenter messageEngine = null;

	ListenerRegistry dynamicManager = null;

	/**
	 * Set in onCreate. onDestroy nulls it together with pushListener after removing the listener.
	 */
	PushManager pushManager = null;

	/**
	 * Calling app's name and package from the launch bundle. A non-null name is appended to the
	 * title in initViews, onRefreshData and isRefreshable.
	 */
	String fromAppName = null, fromAppPackage = null;

	/**
	 * Set when MSG_REFRESH_SESSIONS arrives while the host is paused. The next onRefreshData
	 * redraws the list once and clears it.
	 */
	boolean pendingRefresh = false;

	/**
	 * Host activity taken in onCreate. Methods that use or cast it need onCreate to have run
	 * first.
	 */
	Context context = null;

	LayoutInflater inflater = null;

	/**
	 * Layout inflated in onCreateView. Every findViewById in this class runs on it, so the view
	 * methods need onCreateView first.
	 */
	FrameLayout rootView = null;

	/**
	 * Starts without a cursor. initViews, MSG_SEARCH and searchSessions supply one through
	 * changeCursor.
	 */
	public CursorAdapter sessionAdapter = new MessageCenterAdapter(this, context, null, true);

	/**
	 * 创建实例
	 * 
	 * @return
	 */
	public static BaseFragment getInstance(){
		if(null == instance){
			instance = new MessageCenterFragment();
		}
		return instance;
	}         

	/**
	 * 初始化所有View控件
	 * 
	 */
	public void initViews(){
		((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The title is set from the software name, then replaced with the vellania_message text
		// plus the calling app's name when a name was passed in.
		setActionBarTitle2(CommonClass.getSoftwareName(context));

		boolean offlineMode = EngineConfig.offlineMode;

		//第三方登录显示相关信息
		if(fromAppName != null){
			setActionBarTitle2(getString(R.string.vellania_message) + fromAppName);
		}

		//草稿箱提示信息
		noticeView = this.rootView.findViewById(R.id.notice_info);
		// The list gets this fragment as its item click, long-click and scroll listener. The
		// scroll callbacks do nothing.
		listView = (ListView) this.rootView.findViewById(R.id.common_pull_listview);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		//列表
		listView.setAdapter(sessionAdapter);
		// A color value of 0 is transparent.
		listView.setCacheColorHint(0);
		listView.setOnScrollListener(this);

		// The notice bar starts hidden. showNotice and showNoticeText make it visible.
		noticeView.setVisibility(View.GONE);

		//初始化查询
		cursor = messageEngine.queryMessages(null);
		// The first query passes no keyword. MSG_SEARCH and searchSessions later pass an escaped
		// keyword.
		sessionAdapter.changeCursor(cursor);

		//设置标题栏
		setActionBarShown(true);

		//radar
		radarView = (RadarView)this.rootView.findViewById(R.id.radar_view);

		//hot words
		loadHotSearchView();

		//Bind Event
		radarView.setOnClickListener(new ShowPanelClickListener(MessageCenterFragment.this));
	}

	/**
	 * 刷新标题栏、菜单及提示信息
	 * 
	 */
	@Override
	public void onRefreshData(){
		// Runs on each onResume while the fragment is not hidden. After the base refresh it
		// updates the action bar, the host drawer and the notice bar from stored settings.
		super.onRefreshData();

		//检查所有未读信息总数
		int totalCount = FriendProfileStore.getInstance(context).getTotalMsgCount();

		//检查软件升级
		boolean isNeedUpdate = AppSettingStore.getInstance(context).isNeedUpdateSoftware();

		//显示标题栏前面的COMMENT ICON
		setActionBarIconNotify2(totalCount > 0 || isNeedUpdate ? true : false);
		bindMessageCenter(getInstance());
		//绑定右上角ACTION BAR ITEM
		bindOptionsMenu(R.menu.messag_main, R.menu.messag_action_bar);

		//显示AppName
		setActionBarTitle2(CommonClass.getSoftwareName(context));

		//如果是第三方应用调用
		if(fromAppName != null){
			setActionBarTitle2(getString(R.string.vellania_message) + fromAppName);
		}

		//Reset Drawer
		VellaniaMessageCenterForFragment parentActivity = (VellaniaMessageCenterForFragment) context;
		// context must be the VellaniaMessageCenterForFragment host. Any other context makes this
		// cast, and the other host casts, throw ClassCastException.
		parentActivity.refreshDrawer();

		//Notify Host If Has New Notify
		refreshHost();

		//调整ICON图标
		if(AppSettingStore.getInstance(context).isIfPush()){
			//可以接收推送
			setCustomIconDisplay(-1);
		}else{
			//不接收推送
			setCustomIconDisplay(1);
		}

		//暂停期间延迟的刷新
		if(pendingRefresh){
			sessionAdapter.notifyDataSetChanged();
			pendingRefresh = false;
		}

		//好友列表尚未加载时加载一次
		if(!AppSettingStore.getInstance(context).isFriendsListLoad()){
			FriendRepository.getInstance().loadFriendsOnce(context, (ProfilePhotoListener) null);
		}

		//显示分享发送失败信息
		if(AppSettingStore.getInstance(context).isSendShareError()){
			// A stored share failure brings back the failure notice, with its clear button, on
			// every refresh until the flag is cleared.
			showNotice(false, R.string.share_info_sendfailure, true);
		}

	}

	/**
	 * 隐藏显示部分(草稿箱提示等)指定内容
	 * 
	 */
	public void hideNotice(){

		// When noticeView was never set, it is looked up again here, so rootView must already
		// exist.
		if(noticeView == null)
			noticeView = this.rootView.findViewById(R.id.notice_info);

		final TextView noticeText = (TextView) noticeView.findViewById(R.id.notice_text);
		long curTime = CommonClass.getCurrentTime();
		// Example: noticeTime 10000 and curTime 11500 give 1500, which is not more than 2000. The
		// bar stays, and a NoticeRunnable is posted with the remaining 500 to decide later.
		if(curTime - noticeTime > 2 * 1000){
			// Only the send-failure text is special. If the stored error flag is still set,
			// showNotice shows it again and restarts noticeTime, so that notice stays until the
			// flag is cleared.
			if(noticeText.getText().equals(context.getString(R.string.share_info_sendfailure))){
				//显示发送失败
				if(AppSettingStore.getInstance(context).isSendShareError()){
					showNotice(false, R.string.share_info_sendfailure, true);
				}else{
					noticeView.setVisibility(View.GONE);
				}
			}else{
				noticeView.setVisibility(View.GONE);
			}
		}
		else
		{
			// The runnable applies the same text and flag rule later but does not check the time
			// again.
			noticeView.postDelayed(new NoticeRunnable(MessageCenterFragment.this, noticeText), 2 * 1000 - (curTime - noticeTime));
		}
	}

	/**
	 * 通知宿主Activity刷新提醒状态
	 * 
	 */
	public void refreshHost() {
		VellaniaMessageCenterForFragment parentActivity = (VellaniaMessageCenterForFragment) context;
		// Lets the host update its notification state after each onRefreshData.
		parentActivity.refreshNotifyState();
	}


	/**
	 * 加载热门搜索数据并展开显示
	 * 
	 */
	public void loadHotSearchView(){
		// Cached JSON that HotSearchDataCallback saved with setCommonList after a successful
		// request. It lets words appear before the network answers.
		final String json = AppSettingStore.getInstance(context).getCommonList();

		hotSearchView = (HotSearchViewPager)this.rootView.findViewById(R.id.hotsearch_panel);
		hotSearchView.setOnSearchClickListener(new HotSearchClickListener(MessageCenterFragment.this));

		if(json != null){
			try {
				// Malformed JSON is only logged; it leaves hotSearches unchanged, and the panel
				// keeps its current words.
				hotSearches = new JSONArray(json);
				// An empty array is parsed but not shown.
				if(hotSearches != null && hotSearches.length() > 0){
					hotSearchView.setHotWords(hotSearches);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//请求网络并显示LOADING动画
		fetchHotSearch();
	}

	/*
	 * 加载热门搜索数据
	 * 
	 * */
	public void fetchHotSearch(){
		// radarView must already be found here; initViews does this before it calls
		// loadHotSearchView.
		radarView.startScan();
		// HotSearchDataCallback stops the radar scan on every outcome and saves non-null results.
		SearchManager.getInstance().fetchHotWords(context, 0, 100, new HotSearchDataCallback(MessageCenterFragment.this));
	}

	@Override
	public boolean isRefreshable() {
		// If the hot search panel is visible, hiding it is the whole action and true is returned.
		// Otherwise the drawer and title are reset and false is returned.
		if(isHotSearchShown()){
			hideHotSearch();
			return true;
		}
		setDrawerEnabled(true);
		//重置标题
		setActionBarTitle2(CommonClass.getSoftwareName(context));
		//更新第三方相关信息
		if(fromAppName != null){
			setActionBarTitle2(getString(R.string.vellania_message) + fromAppName);
		}
		return false;
	}

	@Override
	public boolean isSwipeEnabled() {
		return super.isSwipeEnabled();
	}

	/**
	 * 当前搜索页是否显示
	 * 
	 * @return
	 */
	public boolean isHotSearchShown(){
		return hotSearchView != null && hotSearchView.getVisibility() == View.VISIBLE ? true : false;
	}

	/**
	 * 隐藏搜索页
	 * 
	 */
	public void hideHotSearch(){
		// Restores the normal menus, drawer and icon before animating, the same steps
		// HotSearchClickListener.onClick takes.
		bindOptionsMenu(R.menu.messag_main, R.menu.messag_action_bar);

		//隐藏热门关键字
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
		// The panel is set to GONE after the zoom_out animation starts. Its words are cleared
		// only when the animation ends.

		setDrawerEnabled(true);
		//可侧滑
		setIconEnabled2(true);

		hotSearchView.hideInput();

		//播放动画
		hotSearchView.startAnimation(anim);
		hotSearchView.setVisibility(View.GONE);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				hotSearchView.clear();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		//Bind layout
		this.inflater = inflater;
		// Inflated with a null parent, so the FrameLayout is returned without being attached here.
		// initViews then looks up every child view in it.
		this.rootView = (FrameLayout)inflater.inflate(R.layout.frame_layout_common_list_view, null);
		//初始化
		this.initViews();
		//返回视图
		return this.rootView;
	}

	/**
	 * Both scroll callbacks are required by AbsListView.OnScrollListener and do nothing.
	 */
	@Override
	public void onScroll(AbsListView v, int arg1, int arg2, int total) {

	}

	@Override
	public void onScrollStateChanged(AbsListView v, int scrollState) {

	}

	public void clearUnreadCount(long sessionId) {
		ChattingSessionStorage.getInstance(context).clearUnread(sessionId);
	}


	@Override
	public void handleMessage(Message msg) {
		// Dispatches codes posted by this fragment and its listeners. A code not listed here gets
		// only the base handling.
		super.handleMessage(msg);

		if(msg.what == MSG_UPDATE_LIST){
			hideLoadingDialog();
			if(sessionAdapter != null){
				// The host drawer is refreshed before the list is redrawn.
				VellaniaMessageCenterForFragment parentActivity = (VellaniaMessageCenterForFragment) context;
				parentActivity.refreshDrawer();
				sessionAdapter.notifyDataSetChanged();
			}
		}else if(msg.what == MSG_CLEAR_UNREAD){
			// msg.obj must be a Long session id. Auto-unboxing throws on null, and a different
			// type fails the cast.
			clearUnreadCount((Long) msg.obj);
		}else if(msg.what == MSG_SEARCH){
			if(messageEngine != null && sessionAdapter != null){
				// The query text comes from the host's searchView and is escaped for SQLite.
				// Without a search view, queryKey stays null and the same null-keyword query as
				// initViews runs.
				String queryKey = null;
				VellaniaMessageCenterForFragment parentActivity = (VellaniaMessageCenterForFragment) context;
				if(parentActivity.searchView != null){
					CharSequence chars = parentActivity.searchView.getQuery();
					queryKey = chars != null ? chars.toString() : null;
					queryKey = CommonClass.sqliteEscape(queryKey);
				}
				//query
				cursor = messageEngine.queryMessages(queryKey);
				// changeCursor closes the previous cursor, so only the newest one stays open until
				// onDestroy.
				sessionAdapter.changeCursor(cursor);
			}
		}else if(msg.what == MSG_HOT_SEARCH_FAIL){
			// A hot search failure code only turns into a session list refresh.
			sendEmptyMessage(MSG_REFRESH_SESSIONS);
		}else if(msg.what == MSG_REFRESH_SESSIONS){
			// While the host is paused the redraw is deferred through pendingRefresh to the next
			// onRefreshData.
			if(((VellaniaMessageCenterForFragment) context).mIsOnPause){
				pendingRefresh = true;
			}else{
				if(null != sessionAdapter){
					sessionAdapter.notifyDataSetChanged();
				}
			}
		}else if(msg.what == MSG_REFRESH_LIST){
			hideLoadingDialog();
		}else if(msg.what == MSG_REFRESH_UNREAD){
			exitActivity();
		}else if(msg.what == MSG_SHOW_ERROR){
			hideLoadingDialog();
			showErrorDialog(msg.arg1);
		}else if(msg.what == MSG_NOTICE_TIMEOUT){
			hideNotice();
		}else if(msg.what == MSG_SHARE_CANCEL){
			showNotice(false, R.string.share_info_sendfailure, true);
		}else if(msg.what == MSG_SHARE_DRAFT){
			showNoticeText(R.string.share_info_senddraft);
			// Example: the draft text is shown at time t, and at t+1000 MSG_NOTICE_TIMEOUT calls
			// hideNotice. That sees 1000 < 2000 and posts a NoticeRunnable for the remaining 1000
			// ms.
			this.sendDelayedMessage(MSG_NOTICE_TIMEOUT, 1 * 1000);
		}else if(msg.what == MSG_SHARE_SUCCESS){
			showNotice(true, R.string.share_info_sending, false);
		}else if(msg.what == MSG_SHOW_OFFLINE){
			//断开连接
			showNotice(false, R.string.goim_info_disconnect, false);
			showTips(VellaniaUtils.zero, R.string.loading_info);
		}else if(msg.what == MSG_HIDE_NOTICE){
			hideNotice();
		}else if(msg.what == MSG_SHOW_LOADING){
			//显示LOADING
			showNotice(true, R.string.goim_info_login, false);
		}else if(msg.what == MSG_HIDE_NOTICE_ALT){
			hideNotice();
		}else if(msg.what == MSG_HOT_SEARCH_ERROR){
			hideLoadingDialog();
			showTips(-1, R.string.fput_error_network_exception);
		}
	}

	/**
	 * 显示Session列表中指定项目长按菜单
	 * 
	 * @param sessionKey 会话KEY
	 */
	public void showDeleteDialog(final String sessionKey) {
		// A new dialog is built for each long press. DeleteSessionDialogListener deletes the
		// session only on the first button.
		ThreeButtonDialog three = new ThreeButtonDialog(context);
		three.setContent(R.string.msgcenter_delete_message);
		three.setTitle(R.string.msgcenter_title_delete);
		three.setActionListener(new DeleteSessionDialogListener(MessageCenterFragment.this, sessionKey));
		three.show();
	}

	/**
	 * 显示草稿相关信息,比如发送分享失败等
	 * 
	 * @param isError 是否显示进度条(隐藏图标)
	 * @param tips 显示内容
	 * @param isShowTryButton 是否显示清除按钮
	 */
	public void showNotice(boolean isError, int tips, boolean isShowTryButton){
		// Both branches fill the same four child views. When noticeView is still unset, it is
		// first looked up from rootView, and the clear button gets NoticeRetryClickListener
		// instead of NoticeClearClickListener.
		if(noticeView != null){
			// noticeTime restarts on every call, so hideNotice's two-second minimum counts from
			// the latest notice.
			noticeTime = CommonClass.getCurrentTime();
			noticeView.setVisibility(View.VISIBLE);
			final ImageView icon = (ImageView)noticeView.findViewById(R.id.notice_icon);
			ImageView clear = (ImageView)noticeView.findViewById(R.id.notice_clear);
			final TextView noticeText = (TextView) noticeView.findViewById(R.id.notice_text);
			ProgressBar progressBar = (ProgressBar)noticeView.findViewById(R.id.notice_loading);
			// isError true shows the progress bar and hides the icon, as for MSG_SHOW_LOADING.
			// false shows the icon, as for the share failure notice.
			icon.setVisibility(isError ? View.GONE : View.VISIBLE);
			progressBar.setVisibility(isError ? View.VISIBLE : View.GONE);
			clear.setVisibility(isShowTryButton ? View.VISIBLE : View.GONE);
			noticeView.setOnClickListener(new DraftsClickListener(MessageCenterFragment.this));
			// The bar is enabled only while the clear button shows, so only such notices, like the
			// share failure, open the drafts screen on tap.
			noticeView.setEnabled(clear.getVisibility() == View.VISIBLE ? true : false);

			clear.setOnClickListener(new NoticeClearClickListener(MessageCenterFragment.this, noticeText));
			noticeText.setText(tips);
		}else{
			noticeView = this.rootView.findViewById(R.id.notice_info);
			noticeTime = CommonClass.getCurrentTime();
			noticeView.setVisibility(View.VISIBLE);
			final ImageView icon = (ImageView)noticeView.findViewById(R.id.notice_icon);
			ImageView clear = (ImageView)noticeView.findViewById(R.id.notice_clear);
			final TextView noticeText = (TextView) noticeView.findViewById(R.id.notice_text);
			ProgressBar progressBar = (ProgressBar)noticeView.findViewById(R.id.notice_loading);
			icon.setVisibility(isError ? View.GONE : View.VISIBLE);
			progressBar.setVisibility(isError ? View.VISIBLE : View.GONE);
			clear.setVisibility(isShowTryButton ? View.VISIBLE : View.GONE);
			noticeView.setOnClickListener(new DraftsOnClickListener(MessageCenterFragment.this));
			noticeView.setEnabled(clear.getVisibility() == View.VISIBLE ? true : false);

			clear.setOnClickListener(new NoticeRetryClickListener(MessageCenterFragment.this, noticeText));
			noticeText.setText(tips);
		}
	}

	/**
	 * 显示指定草稿提示信息
	 * 
	 * @param tips
	 */
	public void showNoticeText(int tips){
		// Shows text only: the icon, progress bar and clear button are hidden. The bar's click
		// listener and enabled state are left as the last showNotice set them.
		if(noticeView != null){
			noticeTime = CommonClass.getCurrentTime();
			noticeView.setVisibility(View.VISIBLE);
			ImageView icon = (ImageView)noticeView.findViewById(R.id.notice_icon);
			ImageView clear = (ImageView)noticeView.findViewById(R.id.notice_clear);
			TextView noticeText = (TextView) noticeView.findViewById(R.id.notice_text);
			ProgressBar progressBar = (ProgressBar)noticeView.findViewById(R.id.notice_loading);
			icon.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			clear.setVisibility(View.GONE);
			noticeText.setText(tips);
		}else{
			noticeView = this.rootView.findViewById(R.id.notice_info);
			noticeTime = CommonClass.getCurrentTime();
			noticeView.setVisibility(View.VISIBLE);
			final ImageView icon = (ImageView)noticeView.findViewById(R.id.notice_icon);
			final ImageView clear = (ImageView)noticeView.findViewById(R.id.notice_clear);
			final TextView noticeText = (TextView) noticeView.findViewById(R.id.notice_text);
			final ProgressBar progressBar = (ProgressBar)noticeView.findViewById(R.id.notice_loading);
			icon.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			clear.setVisibility(View.GONE);
			noticeText.setText(tips);
		}
	}

	/**
	 * 查询Session
	 * 
	 * @param keyword
	 */
	public void searchSessions(String keyword){
		// The keyword is escaped for SQLite as in MSG_SEARCH, and changeCursor closes the previous
		// cursor.
		cursor = messageEngine.queryMessages(CommonClass.sqliteEscape(keyword));
		sessionAdapter.changeCursor(cursor);
	}

	/**
	 * 使用网络操作失败
	 * 
	 * @param errorCode
	 */
	public void showErrorDialog(int errorCode) {
		// Every call shows the same network failure dialog. ExitDialogListener decides between
		// refreshing app info and exiting.
		ThreeButtonDialog three = new ThreeButtonDialog(context);
		three.setContent(R.string.chat_networkfailure);
		three.setTitle(R.string.chat_networkfailure_title);
		three.setActionListener(new ExitDialogListener(MessageCenterFragment.this));
		three.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String userkey = null, fromAppKey = null;
		int sessionType = -1;

		// context is taken first because the managers, broadcasts and launch actions below all
		// need it.
		context = getActivity();

		//收到第三方请求，获取Bundle里的参数(宿主通过setSavedState传入)
		savedInstanceState = getSavedBundle();
		if(savedInstanceState != null){

			//offline mode
			EngineConfig.offlineMode = savedInstanceState.containsKey("isengine") ? savedInstanceState.getBoolean("isengine") : false;
			//appname
			fromAppName = savedInstanceState.containsKey("fromappname") ? savedInstanceState.getString("fromappname") : null;
			//app package
			fromAppPackage = savedInstanceState.containsKey("fromapppackage") ? savedInstanceState.getString("fromapppackage") : null;

			userkey = savedInstanceState.containsKey("userkey") ? savedInstanceState.getString("userkey") : null;
			fromAppKey = savedInstanceState.containsKey("fromappkey") ? savedInstanceState.getString("fromappkey") : null;
			sessionType = savedInstanceState.containsKey("type") ? savedInstanceState.getInt("type") : -1;

			// Only a closeother value of 1 sends the close broadcast. 0 or a missing key does not.
			int closeOther = savedInstanceState.containsKey("closeother") ? savedInstanceState.getInt("closeother") : 0;
			//close other apps
			if(closeOther == 1){
				VellaniaUtils.sendCloseOtherActivityBroadcast(context);
			}
		}

		// The action bar stays hidden until initViews shows it.
		setActionBarShown(false);
		//内部侦听
		EngineApiListeners.getInstance().addListener(this.engineApiListener);
		// onDestroy() removes each listener added from here down to pushManager again.
		ListenerManager.getInstance().addListener(this.pushMessageListener);

		messageEngine = MessageCenter.getInstance(context);
		messageEngine.addListener(this.engineListener);

		dynamicManager = ListenerRegistry.getInstance();
		dynamicManager.addListener(dynamicListener);
		NotifyManager.getInstance().addListener(messageListener);


		pushManager = PushManager.getInstance();
		pushManager.addListener(pushListener);

		// Opens a target only when both type and userkey were passed. Type 1 opens the user
		// homepage, type 2 a chat, and any other type does nothing.
		if(sessionType != -1 && userkey != null){
			if(sessionType == 1){
				VellaniaUtils.openUserHomepage(context, userkey, fromAppKey);
			}else if(sessionType == 2){
				VellaniaUtils.openChat(context, userkey, null, fromAppKey);
			}
		}

		//add new listener for uploader
		ShareUploadManager.getInstance().addListener(this.shareListener);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The three share items start the same activity with the extra sharephoto, sharepic or no
		// extra. Ids not matched return false so the menu event is not consumed here.
		if (item.getItemId() == R.id.menu_share_image) {
			Intent intent = new Intent(context, VellaniaShareActivity.class);
            intent.putExtra("sharephoto", true);
            startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menu_share_pic) {
			Intent intent = new Intent(context, VellaniaShareActivity.class);
            intent.putExtra("sharepic", true);
            startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menu_share_text) {
			Intent intent = new Intent(context, VellaniaShareActivity.class);
       	 	startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menu_chat_new) {
			Intent intent = new Intent(context, ShareInfo2Message.class);
       	 	startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menu_chat_invite_friends) {
			Intent intent = new Intent(context, AddFriends.class);
       	 	startActivity(intent);
			return true;
		}else if (item.getItemId() == R.id.menu_chat_dynamic) {
			// The dynamic item only flags the host to rebuild its popup menu. This needs the
			// context to be a VellaniaActionBarActivity.
			VellaniaActionBarActivity parentActivity = (VellaniaActionBarActivity) context;
			parentActivity.setNeedToReinitPopupMenu(true);
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment skips the refresh. It runs again on a later resume while the fragment
		// is shown.
		if(!this.isHidden()){
			onRefreshData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NotifyManager.getInstance().removeListener(messageListener);
		com.vellania.socket.pushmodel.PushClient pushClient = com.vellania.socket.pushmodel.PushClient.getInstance();
		if(pushClient != null){
			// The push client is stopped whenever an instance exists, whatever the offline mode.
			pushClient.stop();
		}

		// Logs a behavior entry stamped in whole seconds, for example 90500 ms becomes 90, and
		// then flushes the statistics cache.
		Statistics.getInstance(context).cacheBehavior((int) (VellaniaUtils.currentTimeMillis() / 1000), tag, 2, 0, null);
		Statistics.getInstance(context).flushCache();

		isBackConsumed();

		// Nulling the fields after removal makes a repeated onDestroy() skip this step.
		if(pushManager != null && pushListener != null){
			pushManager.removeListener(this.pushListener);
			pushManager = null;
			this.pushListener = null;
		}

		if(messageEngine != null){
			messageEngine.removeListener(this.engineListener);
			messageEngine = null;
		}

		EngineApiListeners.getInstance().removeListener(this.engineApiListener);

		ShareUploadManager.getInstance().removeListener(this.shareListener);
		
		ListenerManager.getInstance().removeListener(this.pushMessageListener);

		// The cursor from the last query is closed only if it is still open. The field is set to
		// null below either way.
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
			cursor = null;
		}

		hideLoadingDialog();
		listView = null;
		cursor = null;

		if(dynamicManager != null){
			dynamicManager.removeListener(dynamicListener);
		}

		// Push is stopped and cleared only when the offline mode from the launch bundle is off.
		if(!EngineConfig.offlineMode){
			VellaniaUtils.stopPushAndClear(context);
		}
		
		instance = null;
		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		Bundle bundle = null;
		// Each row's tag names its block: the share block, the like block, or a session id as
		// text. A row without a tag is ignored.
		String blockType = (String) view.getTag();

		if(blockType != null){

			if(blockType.equals(FunChatType.SHARE_ID)){
				// The share list URL starts from the newest stored sort time. The URL and the type
				// friends_share reach the new fragment through setSavedState.
				long lastSortTime = DynamicContentDao.getInstance(context).getLatestSortTime(0, null);
				String baseUrl = ApiRequestBuilder.buildShareListUrl(context, String.valueOf(lastSortTime), 50, 0);
				bundle = new Bundle();
				bundle.putString("baseurl", baseUrl);
				bundle.putString("type", "friends_share");
				//不启用侧滑
				VellaniaMessageCenterForFragment parentActivity = (VellaniaMessageCenterForFragment) context;
				// The drawer is disabled before switching fragments. isRefreshable and
				// hideHotSearch enable it again.
				parentActivity.setDrawerEnable(false);

				BaseFragment fragment = DynamicMainViewFragment.getInstance();
				fragment.setSavedState(bundle);

				//打开好友分享列表
				VellaniaMessageCenterForFragment hostFragment = (VellaniaMessageCenterForFragment) context;
				hostFragment.switchFragment(MessageCenterFragment.this, fragment);

				MessageCenter.getInstance(context).setCount(context, blockType, -1);
			}else if(blockType.equals(FunChatType.LIKE_ID)){
				//打开赞过我
				startActivity(new Intent(context, VellaniaLikeMe.class));
				MessageCenter.getInstance(context).setCount(context, FunChatType.LIKE_ID, 0);
			}else{
				bundle = new Bundle();
				// The tag text is parsed with VellaniaUtils.parseLong and handed to the chat
				// fragment as sessionid.
				long sessionId = VellaniaUtils.parseLong(blockType);
				bundle.putLong("sessionid", sessionId);

				//不启用侧滑
				VellaniaMessageCenterForFragment parentActivity = (VellaniaMessageCenterForFragment) context;
				parentActivity.setDrawerEnable(false);

				BaseFragment fragment = ChatMainFragment.getInstance();
				fragment.setSavedState(bundle);

				//点击打开聊天
				VellaniaMessageCenterForFragment hostActivity = (VellaniaMessageCenterForFragment) context;
				hostActivity.switchFragment(MessageCenterFragment.this, fragment);

				// The count for this session block is set to 0 after switching. The share block
				// passes -1 instead.
				MessageCenter.getInstance(context).setCount(context, blockType, 0);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		String blockType = (String) view.getTag();

		//不处理分享列表及赞过我
		if(blockType.equals(FunChatType.SHARE_ID) || blockType.equals(FunChatType.LIKE_ID)){
			return true;
		}

		showDeleteDialog(blockType);
		return true;
	}


	/**
	 * Listener objects are created with the fragment, before onCreate registers them and onDestroy
	 * removes them.
	 */
	UploadListener shareListener = new ShareListener(MessageCenterFragment.this);

	NotifyListener messageListener = new ChatEventListener(MessageCenterFragment.this);

	PushChannel pushListener = new PushMessageListener(MessageCenterFragment.this);

	ChangeListener dynamicListener = new DynamicNoopCallback(MessageCenterFragment.this);

	ServiceLifecycleListener pushMessageListener = new PushStateListener(MessageCenterFragment.this);

	MessageCenterListener engineListener = new EngineEventListener(MessageCenterFragment.this);

	public VellaniaEngineApiInterface engineApiListener = new EngineApiAdapter2(MessageCenterFragment.this);

}
