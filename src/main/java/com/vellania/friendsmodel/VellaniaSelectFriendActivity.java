/*
 * Friend picker whose behaviour depends on the "viewtype" extra (MODE_SELECT, MODE_SEND,
 * MODE_BLACK, MODE_TOP, MODE_NORMAL, MODE_SHARE). onCreate reads the exclusion lists and count
 * limits from the extras, turns excluded fdids into an SQL filter, and sets up a cursor-backed
 * list, a letter side bar with a floating tip window, and event listeners. refreshList re-queries
 * FriendProfileStore with the current keyword and that filter, then swaps the new cursor into the
 * adapter. Row taps toggle entries in selectedMap, or in ShareSelection for MODE_SHARE, and the
 * done menu item acts on that selection according to the mode. DestroyData unregisters the
 * listeners and releases the list, cursor and selection.
 */
package com.vellania.friendsmodel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.engine.EngineApiListeners;
import com.vellania.event.NotifyListener;
import com.vellania.event.NotifyManager;
import com.vellania.profile.NewFriendView;
import com.vellania.profile.FriendRepository;
import com.vellania.profile.FriendProfileStore;
import com.vellania.setting.AppSettingStore;
import com.vellania.sharemodel.ShareSelection;
import com.vellania.socket.chatmodel.DialogInfo;
import com.vellania.socket.chatmodel.ChattingSessionStorage;
import com.vellania.socket.chatmodel.DialogRepository;
import com.vellania.tools.ProgressBarDialog;
import com.vellania.ui.FriendsListSideBar;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.EmojiEditText;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VellaniaSelectFriendActivity extends VellaniaActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	String TAG = "VellaniaSelectFriendActivity";

	// 消息类型
	private int MSG_SHOW_INVITE = 1;
	private int MSG_INVITE_FAILED = 2;
	/**
	 * Codes 3, 5 and 6 drive the contact-loading ProgressBarDialog; code 6 carries an Integer
	 * progress value in msg.obj.
	 */
	private int MSG_SHOW_PROGRESS = 3;
	private int MSG_HIDE_PROGRESS = 4;
	private int MSG_PROGRESS_UPDATE = 5;
	private int MSG_PROGRESS_VALUE = 6;
	int MSG_REFRESH = 7;
	private int MSG_SHOW_LOADING = 8;
	int MSG_REFRESH_DONE = 9;
	int MSG_HIDE_LOADING = 9;

	/**
	 * Current search text, or null when the box is empty; refreshList passes it escaped to the
	 * store query.
	 */
	private String keyword;

	/**
	 * Taken from the "viewtype" extra; -1 means there were no extras, which makes onCreate show an
	 * error and exit.
	 */
	int viewType = -1;

	// 标题 例如，选择联系人
	private String title = null;

	private ListView listView = null;
	/**
	 * Latest query result given to the adapter; onSearch does nothing until refreshList has set it
	 * at least once.
	 */
	private Cursor cursor = null;
	private EmojiEditText searchEdit = null;
	ImageButton clearButton = null;

	// 人数显示区域
	private TextView countText = null;
	private View countLayout = null;

	private View emptyView = null;

	/**
	 * Set from "mincount" and "maxcount", where 0 or less means no limit; maxCount caps
	 * selectedMap in onItemClick, and both choose the hint shown in countLayout.
	 */
	private int minCount = 0;
	private int maxCount = 0;
	/**
	 * Set only by the MODE_SHARE done action; while it is false, Exit clears the ShareSelection
	 * extras.
	 */
	private boolean isCanceled = false;

	// 选中的
	private HashMap selectedMap = null;

	/**
	 * Added to the selection count shown in the title; buildFilterSql resets it to 0.
	 */
	private int extraCount = 0;

	/**
	 * sideBarTip is added to the window manager as its own overlay, so Exit and DestroyData each
	 * remove it and null it, and whichever runs second skips the removal.
	 */
	private WindowManager windowManager;
	private FriendsListSideBar sideBar;
	private TextView sideBarTip;


	/**
	 * Built in onCreate with selectedMap and excludedList; it gets its cursor only through
	 * refreshList.
	 */
	FriendsCursorAdapter adapter = null;

	// 接收关闭事件的监听器
	NotifyListener closeListener = new SelectFriendCallback(this);

	StringCallback inviteListener = new SelectFriendSearchCallback(this);

	// 读取联系人时的进度条
	ProgressBarDialog loadingDialog = null;

	// 关联联系人跟我友都的观察者对象
	Observer contactListener = new SelectFriendListener(this);

	// 不可取消选择的成员
	private ArrayList excludedList = null;
	// 需要排除选择的过滤条件
	private String filterSql = null;

	// 默认标题
	String defaultTitle = null;

	/**
	 * Attached in onCreate through EmojiEditText.setExternalWatcher rather than
	 * addTextChangedListener.
	 */
	TextWatcher textWatcher = new KeywordTextWatcher(this);

	/**
	 * Builds a condition that excludes one fdid, doubling single quotes so the value stays inside
	 * its literal: ab'c gives fdid<>'ab''c'. Null or empty input gives null, meaning no filter.
	 */
	private String buildSingleFilter(String pickFdid) {
		if (pickFdid != null && pickFdid.length() > 0) {
			return "fdid<>'" + pickFdid.replace("'", "''") + "'";
		} else {
			return null;
		}
	}

	private void showMemberMenu(final String fdid, String name) {
		// The dialog's item index, together with this fdid and name, goes to
		// SelectFriendItemClickListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { getString(R.string.friendoumanager_inviteintogroup),
				getString(R.string.friendoumanager_modifyremark), getString(R.string.friendoumanager_deletefriend) },
				new SelectFriendItemClickListener(this, fdid, name));
		AlertDialog dialog = builder.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Joins one exclusion per non-empty "fdid" into a parenthesised "and" chain:
	 * [{"fdid":"a"},{"fdid":"b"}] gives (fdid<>'a' and fdid<>'b'). Null entries and missing fdids
	 * are skipped.
	 */
	private String buildFilterSql(String filteredUsers) {
		String filterName = null;
		String filter = null;
		if (filteredUsers != null) {
			try {
				JSONArray jarray = new JSONArray(filteredUsers);
				extraCount = 0;
				for (int i = 0; i < jarray.length(); i++) {
					if (jarray.isNull(i)) {
						continue;
					}
					JSONObject object = jarray.getJSONObject(i);
					filterName = object.isNull("fdid") ? null : object.getString("fdid");
					if (filterName != null && filterName.length() > 0) {
						String condition = "fdid<>'" + filterName.replace("'", "''") + "'";
						filter = (filter == null) ? "(" + condition : filter + " and " + condition;
					}
				}
			} catch (JSONException e) {
				LogUtil.logVerbose(TAG + " - getFliterSql error", e.toString());
			}
			// The closing parenthesis is added only if at least one condition was built, including
			// after a parse error part way through; with no conditions the result is null and
			// nothing is filtered.
			filter = (filter != null) ? filter + ")" : null;
		}
		return filter;
	}

	// 显示权限提示
	private void showPermissionTip() {
		// The stored flag is set before the dialog is shown, so the tip appears only while the
		// flag is still unset.
		if (!AppSettingStore.getInstance(this).isUploadContact()) {
			AppSettingStore.getInstance(this).setUploadContact();
			ThreeButtonDialog dialog = new ThreeButtonDialog(this);
			dialog.setContent(R.string.create_contact_permission_tips);
			dialog.setTitle(R.string.dialog_title_default);
			dialog.setFirstButtonText(R.string.all_i_know);
			dialog.setActionListener(new SelectFriendDialogListener(this));
			dialog.show();
		}
	}

	// 确认添加好友的邀请
	final void showConfirmDialog(final String contact, String name) {
		// The "%" in the template is replaced with the friend's name.
		String message = getString(R.string.friendsview_confirm_add).replace("%", name);
		ThreeButtonDialog dialog = new ThreeButtonDialog(this);
		dialog.setContent(message);
		dialog.setTitle(R.string.dialog_title_default);
		dialog.setActionListener(new ConfirmDialogListener(this, contact));
		dialog.show();
	}

	// 解析成员fdid列表
	private ArrayList parseIds(String filteredUsers) {
		// Collects the "fdid" of each non-null entry; unlike buildFilterSql, a missing fdid is
		// added as null, and a parse error returns the ids read so far.
		String excludeFdid = null;
		ArrayList members = new ArrayList();
		try {
			if (filteredUsers != null) {
				JSONArray jarray = new JSONArray(filteredUsers);
				for (int i = 0; i < jarray.length(); i++) {
					if (jarray.isNull(i)) {
						continue;
					}
					JSONObject object = jarray.getJSONObject(i);
					excludeFdid = object.isNull("fdid") ? null : object.getString("fdid");
					members.add(excludeFdid);
				}
			}
		} catch (JSONException e) {
			LogUtil.logVerbose(TAG + " - getFliterSql error", e.toString());
		}
		return members;
	}

	final void loadMembers() {
		// Shows the loading dialog first; SelectFriendStateListener receives the result of loading
		// the groups.
		SendEmptyMessage(MSG_SHOW_LOADING);
		FriendRepository.getInstance().loadFriendGroups(this, new SelectFriendStateListener(this));
	}

	private void releaseResources() {
		// The list is detached before the adapter drops its cursor. changeCursor(null) closes the
		// adapter's old cursor, so the isClosed check keeps it from being closed twice.
		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}
		if (adapter != null) {
			adapter.changeCursor(null);
			adapter = null;
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
		if (selectedMap != null) {
			// Each selected entry has its strings nulled before the map is cleared and dropped.
			Iterator itr = selectedMap.keySet().iterator();
			SelectFriendData value = null;
			while (itr.hasNext()) {
				value = (SelectFriendData) selectedMap.get(itr.next());
				value.displayName = null;
				value.phone = null;
			}
			selectedMap.clear();
			selectedMap = null;
		}
		searchEdit = null;
		clearButton = null;
	}

	private void openAddFriends() {
		Intent intent = new Intent(this, AddFriends.class);
		startActivity(intent);
	}

	private void returnSelected() {
		// Returns the selected fdids as "newmembers" JSON with their "count"; if nothing is
		// selected, no result is set before exiting.
		JSONArray array = collectSelectedJson();
		if (array != null && array.length() > 0) {
			Intent intent = new Intent();
			intent.putExtra("newmembers", array.toString());
			intent.putExtra("count", array.length());
			setResult(RESULT_OK, intent);
		}
		Exit();
	}

	/**
	 * Joins the phone field of every selected entry with commas, in HashMap iteration order;
	 * returns null when nothing is selected.
	 */
	private String joinSelectedNames() {
		if (selectedMap != null) {
			Iterator itr = selectedMap.keySet().iterator();
			SelectFriendData value = null;
			String names = null;
			while (itr.hasNext()) {
				value = (SelectFriendData) selectedMap.get(itr.next());
				names = (names == null) ? value.phone : names + "," + value.phone;
			}
			return names;
		}

		return null;
	}

	/**
	 * Builds an array of each entry's displayName, which onItemClick fills with the row's fdid;
	 * returns null rather than an empty array when nothing is selected.
	 */
	private JSONArray collectSelectedJson() {
		JSONArray jarray = null;
		if (selectedMap != null && selectedMap.size() > 0) {
			jarray = new JSONArray();
			Iterator itr = selectedMap.keySet().iterator();
			SelectFriendData value = null;
			while (itr.hasNext()) {
				value = (SelectFriendData) selectedMap.get(itr.next());
				jarray.put(value.displayName);
			}
		}

		return jarray;
	}

	/**
	 * With one selected friend, saves a local session, then either returns its id (MODE_BLACK) or
	 * opens the chat. With several, fetchDialogsByIds runs asynchronously behind a loading dialog
	 * and CreateSessionCallback takes over from there.
	 */
	private void confirmSelection() {
		String contacts = joinSelectedNames();
		JSONArray array = collectSelectedJson();

		if (array == null) {
			ShowTips(VellaniaUtils.zero, R.string.talkdialog_no_friend_selected_warning);
		} else if (array.length() == 1) {
			Iterator itr = selectedMap.keySet().iterator();
			if (itr.hasNext()) {
				SelectFriendData data = (SelectFriendData) selectedMap.get(itr.next());
				DialogInfo dialog = new DialogInfo();
				dialog.fdid = data.displayName;
				// For a single selection, joinSelectedNames returns just that entry's phone field,
				// which becomes the session name.
				dialog.name = contacts;
				dialog.logoUrl = data.avatar;

				String extras = null;
				long sessionId = ChattingSessionStorage.getInstance(this).saveSession(dialog);
				if (viewType == FriendsConstants.MODE_BLACK) {
					Intent intent = new Intent();
					intent.putExtra("newsessionid", sessionId);
					setResult(RESULT_OK, intent);
				} else {
					VellaniaUtils.startChatActivity(this, sessionId, -1, extras);
				}

				HideLoadingDialog();

				Exit();
			} else {
				ShowTips(VellaniaUtils.zero, 2131493728);
			}
		} else if (array.length() > 1) {
			ShowLoadingDialog(getString(R.string.talkdialog_create_session_message), false);
			DialogRepository.getInstance().fetchDialogsByIds(this, array, new CreateSessionCallback(this));
		}
	}

	final void onSearch() {
		if (cursor != null) {
			keyword = searchEdit.getText().toString();
			// Empty text is turned into null, so refreshList treats it as no search.
			if (keyword.length() == 0) {
				keyword = null;
			}
			refreshList();
		}
	}

	// 释放在初始化过程中申请到的资源
	@Override
	public void DestroyData() {

		NotifyManager.getInstance().removeListener(closeListener);
		EventDispatcher.getInstance().removeListener(inviteListener);

		// Same overlay removal as in Exit; whichever runs first removes it.
		if (windowManager != null && sideBarTip != null) {
			windowManager.removeView(sideBarTip);
			sideBarTip = null;
		}

		releaseResources();

		// 移除关联联系人与我友都监听器
		ObserverHub.getInstance().removeObserver(contactListener);
		super.DestroyData();
	}

	// 点完成为确认选择，点添加为打开添加新朋友的界面
	@Override
	public void DoOptionsItemSelected(MenuItem item) {
		super.DoOptionsItemSelected(item);
		// The done item: MODE_SEND and MODE_BLACK start a chat, MODE_SELECT returns members,
		// MODE_NORMAL opens AddFriends, MODE_SHARE exits while keeping its selection, and MODE_TOP
		// does nothing.
		if (item.getItemId() == R.id.emptyid) {
			if (viewType == FriendsConstants.MODE_SEND || viewType == FriendsConstants.MODE_BLACK) {
				confirmSelection();
			} else if (viewType == FriendsConstants.MODE_SELECT) {
				returnSelected();
			} else if (viewType == FriendsConstants.MODE_TOP) {

			} else if (viewType == FriendsConstants.MODE_NORMAL) {
				// 补充添加好友
				openAddFriends();
			} else if (viewType == FriendsConstants.MODE_SHARE) {
				isCanceled = true;
				Exit();
			}
		} else if (item.getItemId() == R.id.defaultid) {

			openAddFriends();
		}
	}

	@Override
	public void Exit() {
		if (windowManager != null && sideBarTip != null) {
			windowManager.removeView(sideBarTip);
			sideBarTip = null;
		}

		// Only the MODE_SHARE done action keeps the ShareSelection extras; every other way out
		// clears them.
		if (!isCanceled) {
			ShareSelection.getInstance().extras.clear();
		}

		// Leaving MODE_TOP by any path tells the engine the invite was cancelled.
		if (viewType == FriendsConstants.MODE_TOP) {
			EngineApiListeners.getInstance().notifyInviteCancel();
		}

		super.Exit();
	}

	@Override
	public void HandleMessage(Message msg) {
		if (msg.what == MSG_SHOW_PROGRESS) {
			// The progress dialog is created once, reused on later loads, and restarts at 0 each
			// time it is shown.
			if (loadingDialog == null) {
				loadingDialog = new ProgressBarDialog(this);
			}
			loadingDialog.show();
			loadingDialog.updateProgress(getString(R.string.contact_loading_tips), 0);
		} else if (msg.what == MSG_HIDE_PROGRESS) {
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}

			ShowTips(-1, R.string.contact_loading_done);
		} else if (msg.what == MSG_SHOW_LOADING) {
			ShowLoadingDialog(R.string.contacts_processing_tips, false);
		} else if (msg.what == MSG_REFRESH_DONE) {
			refreshList();
			HideLoadingDialog();
		} else if (msg.what == MSG_HIDE_LOADING) {
			HideLoadingDialog();
		} else if (msg.what == MSG_PROGRESS_UPDATE) {

		} else if (msg.what == MSG_PROGRESS_VALUE) {
			// msg.obj must be an Integer, because it is unboxed directly.
			int value = (Integer) msg.obj;
			if (loadingDialog != null) {
				loadingDialog.updateProgress(getString(R.string.contact_loading_tips), value);
			}
		} else if (msg.what == MSG_SHOW_INVITE) {
			ShowTips(-1, R.string.friendsview_add_done);

			// Reports one user JSON per selected entry to the engine; any exception is only
			// logged, so the tip, dialog hiding and exit still run.
			try {
				// 通知引擎有那些号码被成功邀请
				JSONArray contacts = new JSONArray();
				Iterator itr = selectedMap.keySet().iterator();
				SelectFriendData data = null;
				while (itr.hasNext()) {
					data = (SelectFriendData) selectedMap.get(itr.next());
					contacts.put(VellaniaUtils.buildUserJson(data.displayName, data.phone, data.email, data.remark,
							data.avatar));
				}
				EngineApiListeners.getInstance().notifyInviteHaveSend(contacts.toString());
			} catch (Exception e) {
				LogUtil.logVerbose(TAG + " - HANDLE_INVITE_SUCCESS error", e.toString());
			}

			HideLoadingDialog();
			Exit();
		} else if (msg.what == MSG_INVITE_FAILED) {
			ShowTips(-1, R.string.friendsview_add_failed);

			HideLoadingDialog();
		} else if (msg.what == MSG_REFRESH) {
			refreshList();
		}
	}

	public void refreshList() {
		// Does nothing after releaseResources has nulled the adapter. MODE_NORMAL queries friends,
		// MODE_SHARE queries the blacklist, and every other mode queries contacts, each with the
		// escaped keyword and the exclusion filter.
		if (adapter != null) {
			if (viewType == FriendsConstants.MODE_NORMAL) {
				cursor = FriendProfileStore.getInstance(this).searchFriends(CommonClass.sqliteEscape(keyword),
						filterSql);
			} else if (viewType == FriendsConstants.MODE_SHARE) {
				cursor = FriendProfileStore.getInstance(this).searchBlacklist(CommonClass.sqliteEscape(keyword),
						filterSql);
			} else {
				cursor = FriendProfileStore.getInstance(this).searchContacts(CommonClass.sqliteEscape(keyword),
						filterSql);
			}

			// The empty view is updated only when there is no keyword, so during a search it keeps
			// whatever state it had.
			if (keyword == null) {
				if (cursor != null && cursor.getCount() > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}

			// changeCursor closes the previous cursor, so the field always refers to the adapter's
			// current one.
			adapter.changeCursor(cursor);
		}
	}

	/* 清除按钮点击事件 */
	@Override
	public void onClick(View v) {
		// The clear button empties the search box, the bind button opens AddFriends, and any other
		// view goes to the base class.
		if (v.getId() == R.id.search_clear_btn) {
			searchEdit.setFormattedText((String) null);
		} else if (v.getId() == R.id.bind_fdid_button) {
			startActivity(new Intent(this, AddFriends.class));
		} else {
			super.onClick(v);
		}
	}

	// 初始化数据源
	// 定义标题栏按钮
	// 进行填充动态列表
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		defaultTitle = getString(R.string.default_create_session_title);

		// 加载页面
		View view = View.inflate(this, R.layout.activity_vellania_select_friend, null);
		Bundle extras = getIntent().getExtras();
		// A missing bundle gives -1, which leads to the error tip and exit at the end of onCreate.
		viewType = extras != null ? extras.getInt("viewtype") : -1;
		selectedMap = new HashMap();

		NotifyManager.getInstance().addListener(closeListener);

		if (viewType != -1) {
			String unshowMembers = extras != null ? extras.getString("unshowmembers") : null;
			String undeselectMembers = extras != null ? extras.getString("undeselectmembers") : null;
			String undeselectMember = extras != null ? extras.getString("undeselectmember") : null;
			String unshowUserFdid = extras != null ? extras.getString("unshowuserfdid") : null;
			String inviteTitle = extras != null ? extras.getString("invitetitle") : null;

			minCount = extras != null ? extras.getInt("mincount") : 0;
			maxCount = extras != null ? extras.getInt("maxcount") : 0;
			// A JSON list in "unshowmembers" takes priority over the single "unshowuserfdid";
			// either way, the excluded rows are left out of every query.
			filterSql = (unshowMembers == null) ? buildSingleFilter(unshowUserFdid) : buildFilterSql(unshowMembers);
			// "undeselectmembers" (JSON) or "undeselectmember" (a single fdid) lists rows that
			// taps cannot toggle, and the JSON form takes priority.
			if (undeselectMembers != null) {
				excludedList = parseIds(undeselectMembers);
			} else if (undeselectMember != null) {
				excludedList = new ArrayList();
				excludedList.add((String) undeselectMember);
			} else {
				excludedList = null;
			}

			int titleId = 0;
			if (viewType == FriendsConstants.MODE_SELECT) {
				titleId = R.string.create_session_invite_member_title;
			} else if (viewType == FriendsConstants.MODE_TOP) {
				titleId = R.string.select_recogneize_send_friends;
			} else if (viewType == FriendsConstants.MODE_NORMAL) {
				titleId = R.string.add_friend_btn;
			} else {
				titleId = R.string.send_message;
			}

			// An "invitetitle" extra overrides the title chosen for the mode.
			if (inviteTitle != null) {
				title = inviteTitle;
			} else {
				title = getResources().getString(titleId);
			}

			if (view != null) {
				SetMainView(view);

				// 人数计算部分
				countLayout = findViewById(R.id.selected_layout);
				countText = (TextView) findViewById(R.id.selected_count);

				emptyView = findViewById(R.id.empty);

				findViewById(R.id.bind_fdid_button).setOnClickListener(this);

				emptyView.setVisibility(View.GONE);

				// Hint choice: mincount 2 and maxcount 5 give "2-5" in the exact-count template;
				// equal limits give a single number; only one positive limit uses the min or max
				// template; neither hides the area.
				if (minCount <= 0 && maxCount <= 0) {
					countLayout.setVisibility(View.GONE);
				} else {
					if (minCount > 0 && maxCount <= 0) {
						countLayout.setVisibility(View.VISIBLE);

						String temp = String.valueOf(minCount);
						String message = getString(R.string.min_count_tips).replace("%", temp);
						countText.setText(message);
					} else if (minCount <= 0 && maxCount > 0) {
						countLayout.setVisibility(View.VISIBLE);

						String temp = String.valueOf(maxCount);
						String message = getString(R.string.max_count_tips).replace("%", temp);
						countText.setText(message);
					} else if (minCount == maxCount) {
						countLayout.setVisibility(View.VISIBLE);

						String temp = String.valueOf(minCount);
						String message = getString(R.string.exact_count_tips).replace("%", temp);
						countText.setText(message);
					} else {
						String temp = String.valueOf(minCount) + "-" + String.valueOf(maxCount);
						countLayout.setVisibility(View.VISIBLE);
						String message = getString(R.string.exact_count_tips).replace("%", temp);
						countText.setText(message);
					}
				}

				listView = (ListView) findViewById(R.id.customListView1);
				searchEdit = (EmojiEditText) findViewById(R.id.search_text);
				clearButton = (ImageButton) findViewById(R.id.search_clear_btn);
				adapter = new FriendsCursorAdapter(VellaniaSelectFriendActivity.this, cursor, true, viewType,
						selectedMap, excludedList);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				listView.setOnItemLongClickListener(this);
				clearButton.setOnClickListener(this);

				listView.setCacheColorHint(0);
				listView.setFastScrollEnabled(true);

				searchEdit.setExternalWatcher(textWatcher);

				// 侧边栏
				sideBar = (FriendsListSideBar) findViewById(R.id.sidrbar);
				sideBar.setListView(listView);
				// The letter tip is a separate overlay window that cannot take focus or touches;
				// it starts invisible and is handed to the side bar.
				sideBarTip = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
				sideBarTip.setVisibility(View.INVISIBLE);
				windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				windowManager.addView(sideBarTip, lp);
				sideBar.setTextView(sideBarTip);

				// With exactly one observer already on ObserverHub, only the progress dialog is
				// shown; otherwise the list is queried right away with the side bar visible and
				// fast scroll turned off.
				if (ObserverHub.getInstance().getCount() == 1) {
					SendEmptyMessage(MSG_SHOW_PROGRESS);
				} else {
					sideBar.setVisibility(View.VISIBLE);
					listView.setFastScrollEnabled(false);
					refreshList();
				}

				ObserverHub.getInstance().addObserver(contactListener);
			}

			if (viewType == FriendsConstants.MODE_NORMAL) {
				setActionBarTitle(title);
			} else {
				// Modes other than MODE_NORMAL show a count in the title, starting from
				// extraCount.
				setActionBarTitle(title + "(" + extraCount + ")");
			}

			// 关联加好友监听器
			EventDispatcher.getInstance().addListener(inviteListener);
			if (viewType == FriendsConstants.MODE_NORMAL) {
				BindOptionsMenu(R.menu.add_friend_done_icon);
			} else {
				BindOptionsMenu(R.menu.view_done_button);
			}

			// 显示权限提示
			if (viewType == FriendsConstants.MODE_NORMAL) {
				showPermissionTip();
			}
		} else {
			// No "viewtype" extra was given, so a bad-parameter tip is shown and the screen
			// closes.
			ShowTips(-1, R.string.error_invalid_params);
			Exit();
		}
	}

	// 点击某一行，实现跳转到用户个人信息页面
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// MODE_SHARE toggles the row's tag pair (key tag[0], value tag[1]) in ShareSelection and
		// shows the selection size in the title.
		if (viewType == FriendsConstants.MODE_SHARE) {
			String[] array = (String[]) view.getTag();
			if (ShareSelection.getInstance().extras.containsKey(array[0])) {
				ShareSelection.getInstance().extras.remove(array[0]);
			} else {
				ShareSelection.getInstance().extras.put(array[0], array[1]);
			}

			int selectCount = 0;
			if (ShareSelection.getInstance().extras != null) {
				selectCount = ShareSelection.getInstance().extras.size();
			}

			if (selectCount > 0) {
				setActionBarTitle(title + "(" + selectCount + ")");
			} else {
				setActionBarTitle(title);
			}

			adapter.notifyDataSetChanged();
		} else if (viewType == FriendsConstants.MODE_NORMAL) {
			// In MODE_NORMAL, a String[] tag opens that user's homepage; an Integer tag equal to 4
			// clears the count stored under 4 and opens NewFriendView.
			Object viewTag = view.getTag();
			if (viewTag instanceof String[]) {
				String[] array = (String[]) view.getTag();
				if (array[0] != null) {
					VellaniaUtils.openUserHomepage(this, array[0], null);
				}
			} else if (viewTag instanceof Integer) {
				if ((Integer) view.getTag() == 4) {
					FriendProfileStore.getInstance(this).clearMsgCount(4);
					Intent intent = new Intent(VellaniaSelectFriendActivity.this, NewFriendView.class);
					startActivity(intent);
					refreshList();
				}
			}
		} else {
			// In the remaining modes the tag is {fdid, phone, avatar}. Excluded fdids cannot be
			// toggled, and additions stop at maxCount: with maxcount 3 and 3 selected, a fourth
			// tap is ignored, while removals still work.
			String[] viewtag = (String[]) view.getTag();
			String fdid = viewtag[0];
			if (excludedList != null && excludedList.contains(fdid)) {
				return;
			}

			if (selectedMap.containsKey(fdid)) {
				// 已经在已选择列表中
				SelectFriendData data = (SelectFriendData) selectedMap.get(fdid);

				// The removed entry's strings are nulled after it leaves the map.
				selectedMap.remove(fdid);
				data.displayName = null;
				data.phone = null;
			} else {
				int selectedCount = selectedMap.size();
				if (maxCount > 0 && selectedCount >= maxCount) {
					return;
				} else {
					SelectFriendData data = new SelectFriendData(this);

					data.displayName = viewtag[0];
					data.phone = viewtag[1];
					data.avatar = viewtag[2];
					selectedMap.put(viewtag[0], data);
				}
			}

			int selectedCount = selectedMap.size();
			setActionBarTitle(title + "(" + (selectedCount + extraCount) + ")");

			// Invalidates the adapter so every row is rebuilt against the updated selection.
			adapter.notifyDataSetInvalidated();
		}
	}

	// 长按好友弹出操作菜单
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		Object viewTag = view.getTag();
		// Only MODE_NORMAL friend rows get the menu; returning false leaves the long press
		// unconsumed.
		if (viewType == FriendsConstants.MODE_NORMAL && viewTag instanceof String[]) {
			String[] array = (String[]) view.getTag();
			showMemberMenu(array[0], array[1]);
		}

		return false;
	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		// Back first clears a non-empty search, and a second back exits.
		if (searchEdit != null && searchEdit.getText().toString().length() > 0) {
			searchEdit.setFormattedText((String) null);
		} else {
			Exit();
		}
	}

	@Override
	public void onLoadingDialogCancel() {
		// Cancelling the loading dialog closes the whole screen, not just the dialog.
		super.onLoadingDialogCancel();
		ShowTips(-1, R.string.loading_cancelled);
		Exit();
	}

	// 页面重新显示
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-queries on return so that changes made in screens opened from here show up in the
		// list.
		refreshList();
	}

}
