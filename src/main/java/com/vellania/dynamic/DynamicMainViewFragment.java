package com.vellania.dynamic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.CommonClass;
import com.vellania.engine.MessageCenter;
import com.vellania.engine.MessageCenterListener;
import com.vellania.funchat.BaseFragment;
import com.vellania.funchat.MessageCenterFragment;
import com.vellania.funchat.VellaniaMessageCenterForFragment;
import com.vellania.setting.AppSettingStore;
import com.vellania.sharemodel.ShareType;
import com.vellania.sharemodel.ShareUploadManager;
import com.vellania.sharemodel.UploadListener;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.HttpUtils;
import com.vellania.util.VellaniaUtils;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * DynamicMainView as a fragment of VellaniaMessageCenterForFragment. The saved bundle carries "baseurl"
 * and "type" ("friends_share" or "aboutme"); the about-me feed is shown in the same fragment.
 */
public class DynamicMainViewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	String logTag = "DynamicMainViewFragment";
	Context context = null;
	View rootView = null;
	ListView listView = null;
	TextView tipText = null;
	TextView unreadTextView = null;
	View scrollButton = null;
	ImageView floatImage = null;
	View emptyView = null;
	RelativeLayout footerView = null;
	SwipeRefreshLayout refreshLayout = null;
	DynamicCursorAdapter adapter = null;
	DynamicContentDao dataManager = null;
	DynamicListLoader loader = null;
	ListenerRegistry imageCache = null;
	MessageCenter shareEngine = null;
	String baseUrl = null;
	boolean useCache = true;

	public String dynamicType = null;
	/**
	 * Set by the host activity once its menu holds the about-me item; only then is its icon
	 * updated.
	 */
	public boolean fromMessageCenter = false;

	boolean requesting = false;
	boolean needReload = false;
	private boolean loadMorePending = false;
	private boolean noMoreData = false;
	private boolean barHidden = true;
	int lastTouchY = 0;

	/**
	 * Codes dispatched by handleMessage; each must stay distinct.
	 */
	int msgLoadSuccess = 1;
	int msgLoadFailed = 2;
	int msgDataAdded = 3;
	int msgNetworkError = 4;
	int msgServerError = 5;
	int msgIdle = 6;

	MessageCenterListener engineListener = new DynamicLoadCallback2(this);
	DynamicLoadCallback loadCallback = new DynamicRequestCallback(this);
	UploadListener shareListener = new ShareModelCallback(this);

	static DynamicMainViewFragment instance = null;

	/**
	 * Cleared in onDestroy, so the next call builds a new fragment.
	 */
	public static DynamicMainViewFragment getInstance() {
		if (instance == null) {
			instance = new DynamicMainViewFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		Bundle data = getSavedBundle();
		baseUrl = data != null ? data.getString("baseurl") : null;
		dynamicType = data != null ? data.getString("type") : null;

		rootView = inflater.inflate(R.layout.dynamic_main_view, container, false);

		// Without a URL nothing is wired, as in DynamicMainView.
		if (baseUrl == null) {
			showTips(-1, R.string.tip_no_dynamic_address);
			return rootView;
		}

		imageCache = ListenerRegistry.getInstance();
		shareEngine = MessageCenter.getInstance(context);
		shareEngine.addListener(engineListener);

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_refresh_list);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);

		emptyView = rootView.findViewById(R.id.emptyView);
		listView = (ListView) rootView.findViewById(R.id.list);
		emptyView.setVisibility(View.GONE);
		tipText = (TextView) rootView.findViewById(R.id.updateTip);
		unreadTextView = (TextView) rootView.findViewById(R.id.dynamic_new_count_text);
		unreadTextView.setOnClickListener(new ShareOptionClickListener(this));
		scrollButton = rootView.findViewById(R.id.actionOptionList);
		floatImage = (ImageView) rootView.findViewById(R.id.float_share_button);
		floatImage.setClickable(true);
		floatImage.setOnClickListener(new ShareIntentClickListener(this));

		dataManager = DynamicContentDao.getInstance(context);

		footerView = (RelativeLayout) inflater.inflate(R.layout.list_footer_main, null);

		adapter = new DynamicCursorAdapter(this, null, 1);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.addFooterView(footerView);
		footerView.setVisibility(View.INVISIBLE);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setFastScrollEnabled(true);
		listView.setSelector(R.drawable.list);
		listView.setOnTouchListener(this);

		loader = new DynamicListLoader(context);

		// Local rows are shown at once, before any network result.
		Cursor c = queryFeed();
		int count = c.getCount();
		adapter.changeCursor(c);

		if (!HttpUtils.isNetworkConnected(context)) {
			showTips(VellaniaUtils.zero, R.string.alert_dialog_message_network_error);
		} else {
			if (count == 0) {
				useCache = AppSettingStore.getInstance(context).isNeedShowShareTips();
				requesting = true;
				loader.loadList(baseUrl, loadCallback, useCache, imageCache);
			} else {
				reloadData();
			}
			refreshLayout.setRefreshing(true);
		}

		ShareUploadManager.getInstance().addListener(shareListener);

		updateCountTip();
		return rootView;
	}

	/**
	 * The rows of the current feed; null for an unknown type.
	 */
	private Cursor queryFeed() {
		Cursor c = null;
		if (dynamicType.equals("friends_share")) {
			c = dataManager.queryShares();
		} else if (dynamicType.equals("aboutme")) {
			c = dataManager.queryAboutMe();
		}
		return c;
	}

	@Override
	public void handleMessage(Message msg) {
		if (adapter == null) {
			return;
		}
		// For msgLoadSuccess, arg1 carries the number of new items and obj a Boolean saying whether
		// to show the tip.
		if (msg.what == msgLoadSuccess) {
			needReload = true;

			if (dynamicType.equals("friends_share")) {
				if (AppSettingStore.getInstance(context).getAboutmeShareCount() <= 0) {
					shareEngine.setCount(context, "friendshare", -1);
				}
				AppSettingStore.getInstance(context).setShareCount(0);
			} else if (dynamicType.equals("aboutme")) {
				if (AppSettingStore.getInstance(context).getShareCount() > 0) {
					shareEngine.setCount(context, "friendshare", 0);
				} else {
					shareEngine.setCount(context, "friendshare", -1);
				}
				AppSettingStore.getInstance(context).setAboutmeShareCount(0);
			}

			Cursor c = queryFeed();
			int count = c.getCount();
			adapter.changeCursor(c);
			int newItemCount = msg.arg1;
			boolean hasNewItem = ((Boolean) msg.obj).booleanValue();

			if (dynamicType.equals("friends_share")) {
				AppSettingStore.getInstance(context).setNeedShowShareTips(true);
			} else if (dynamicType.equals("aboutme")) {
				AppSettingStore.getInstance(context).setNeedShowAboutmeTips(true);
			}

			String tip = null;
			if (newItemCount > 0) {
				tip = getString(R.string.title_friend_share_new_tip).replace("%d", String.valueOf(newItemCount));
				baseUrl = buildFeedUrl(false);
			} else {
				tip = loadMorePending ? getString(R.string.tip_load_more_no_data) : getString(R.string.title_friend_share_new_no);
			}

			if (hasNewItem) {
				showTip(tip);
			}

			refreshLayout.setRefreshing(false);
			updateCountTip();

			// Only a load-more decides whether paging has reached the end.
			if (loadMorePending) {
				noMoreData = newItemCount < 50;
			}
			loadMorePending = false;

			AppSettingStore.getInstance(context).setLastUpdateTime(CommonClass.getCurrentTime());
			AppSettingStore.getInstance(context).setNeedUpdateShare(false);

			if (newItemCount > 0) {
				if (AppSettingStore.getInstance(context).isNotifySound()) {
					VellaniaUtils.notifyIfForeground(context, R.raw.msg_sms);
				}
			}

			if (count == 0) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setEmptyView(emptyView);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			footerView.setVisibility(View.INVISIBLE);
			updateMenuIcon();
		} else if (msg.what == msgLoadFailed) {
			showTips(-1, R.string.tip_request_failed);
			refreshLayout.setRefreshing(false);
			updateCountTip();
		} else if (msg.what == msgNetworkError) {
			showTips(-1, R.string.alert_dialog_message_network_error);
			refreshLayout.setRefreshing(false);
			updateCountTip();
		} else if (msg.what == msgServerError) {
			showTips(-1, R.string.tip_server_error);
			refreshLayout.setRefreshing(false);
			updateCountTip();
		} else if (msg.what == msgDataAdded || msg.what == msgIdle) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter == null) {
			return;
		}

		updateCountTip();
		updateMenuIcon();
		// A pending update wins over a plain refresh, as in DynamicMainView.
		if (AppSettingStore.getInstance(context).isNeedUpdateShare()) {
			reloadData();
		} else if (AppSettingStore.getInstance(context).isNeedRefreshShare()) {
			AppSettingStore.getInstance(context).setNeedRefreshShare(false);
			if (dynamicType.equals("friends_share")) {
				AppSettingStore.getInstance(context).setShareCount(0);
			} else if (dynamicType.equals("aboutme")) {
				AppSettingStore.getInstance(context).setAboutmeShareCount(0);
			}
			adapter.changeCursor(queryFeed());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (shareEngine != null) {
			shareEngine.removeListener(engineListener);
		}
		if (adapter != null) {
			adapter.changeCursor(null);
			adapter = null;
		}
		ShareUploadManager.getInstance().removeListener(shareListener);
		instance = null;
	}

	/**
	 * Back leaves the feed for the message center.
	 */
	@Override
	public boolean isRefreshable() {
		return isLoadMoreEnabled();
	}

	@Override
	public boolean isLoadMoreEnabled() {
		((VellaniaMessageCenterForFragment) context).switchFragmentBack(this, MessageCenterFragment.getInstance());
		return true;
	}

	/**
	 * MessageCenterFragment turned the drawer off before opening the feed; it comes back here.
	 */
	@Override
	public boolean isSwipeEnabled() {
		setDrawerEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_aboutme) {
			needReload = true;
			reloadAboutMe();
			return true;
		}
		return false;
	}

	void updateMenuIcon() {
		if (fromMessageCenter) {
			((VellaniaMessageCenterForFragment) context).updateMenuIcon();
		}
	}

	/**
	 * Newest stored sort time with direction 0 for a refresh, oldest with direction 1 for paging,
	 * 50 items per request.
	 */
	private String buildFeedUrl(boolean older) {
		String url = baseUrl;
		if (dynamicType.equals("friends_share")) {
			long time = older ? dataManager.getOldestSortTime(0, null) : dataManager.getLatestSortTime(0, null);
			url = ApiRequestBuilder.buildShareListUrl(context, String.valueOf(time), 50, older ? 1 : 0);
		} else if (dynamicType.equals("aboutme")) {
			long time = older ? dataManager.getOldestSortTime(1, null) : dataManager.getLatestSortTime(1, null);
			url = ApiRequestBuilder.buildAboutmeListUrl(context, String.valueOf(time), 50, older ? 1 : 0);
		}
		return url;
	}

	void showBar() {
		if (barHidden) {
			barHidden = false;
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
			anim.setAnimationListener(new ShowBottomViewAnimationListener(this));
			scrollButton.startAnimation(anim);
		}
	}

	void hideBar() {
		if (!barHidden) {
			barHidden = true;
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);
			anim.setAnimationListener(new HideBottomViewAnimationListener(this));
			scrollButton.startAnimation(anim);
		}
	}

	/**
	 * The tip hides itself 2500 ms after this call.
	 */
	private void showTip(String tip) {
		tipText.setText(tip);
		tipText.setVisibility(View.VISIBLE);
		tipText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.friend_share_tip_show));
		tipText.postDelayed(new Runnable() {

			@Override
			public void run() {
				tipText.startAnimation(AnimationUtils.loadAnimation(context, R.anim.friend_share_tip_hide));
				tipText.setVisibility(View.INVISIBLE);
			}
		}, 2500);
	}

	private void loadMore() {
		if (noMoreData || loader == null || requesting) {
			return;
		}

		footerView.setVisibility(View.VISIBLE);
		baseUrl = buildFeedUrl(true);
		requesting = true;
		loader.loadList(baseUrl, loadCallback, useCache, imageCache);
		loadMorePending = true;
	}

	private void refreshList() {
		if (loader == null || requesting) {
			return;
		}
		listView.setSelection(0);
		requesting = true;
		loader.loadList(baseUrl, loadCallback, useCache, imageCache);

		try {
			reportReadShares();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-reads local rows, then refreshes from the newest stored item.
	 */
	public void reloadData() {
		if (adapter == null) {
			return;
		}
		refreshLayout.setRefreshing(true);

		listView.setEmptyView(null);
		emptyView.setVisibility(View.GONE);
		Cursor c = queryFeed();
		if (dynamicType.equals("friends_share")) {
			useCache = AppSettingStore.getInstance(context).isNeedShowShareTips();
		} else if (dynamicType.equals("aboutme")) {
			useCache = AppSettingStore.getInstance(context).isNeedShowAboutmeTips();
		}
		baseUrl = buildFeedUrl(false);
		adapter.changeCursor(c);

		if (c.getCount() > 0) {
			if (!requesting) {
				listView.post(new Runnable() {

					@Override
					public void run() {
						refreshList();
					}
				});
			}
		} else {
			requesting = true;
			loader.loadList(baseUrl, loadCallback, useCache, imageCache);
		}
	}

	/**
	 * Shows the about-me feed in this fragment and loads it.
	 */
	void reloadAboutMe() {
		dynamicType = "aboutme";
		reloadData();
		updateMenuIcon();
	}

	/**
	 * Hides the unread view after a tap on it.
	 */
	void updateViews() {
		if (unreadTextView.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.friend_share_tip_hide);
			anim.setAnimationListener(new HideTopViewAnimationListener(this));
			unreadTextView.startAnimation(anim);
		}
	}

	/**
	 * Runs only when needReload is set, and clears it. The about-me count takes priority over the
	 * friend share count.
	 */
	void updateCountTip() {
		if (needReload) {
			needReload = false;
			int count1 = AppSettingStore.getInstance(context).getShareCount();
			int count2 = AppSettingStore.getInstance(context).getAboutmeShareCount();
			String text = null;
			if (count2 > 0) {
				text = getString(R.string.title_new_share_count_tip2).replace("%", String.valueOf(count2));
			} else if (count1 > 0) {
				text = getString(R.string.title_new_share_count_tip1).replace("%", String.valueOf(count1));
			}

			if (text != null) {
				unreadTextView.setText(text);
				if (unreadTextView.getVisibility() != View.VISIBLE) {
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.friend_share_tip_show);
					anim.setAnimationListener(new ShowTopViewAnimationListener(this));
					unreadTextView.startAnimation(anim);
				}
			} else {
				unreadTextView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Opens the share composer as a reply to shareId, with empty text, no image and no location.
	 */
	public void openReplyEditor(String shareId, String name, String fdId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("isdynamic", 1);
		map.put("title", "回复");
		map.put("tosend", 1);
		map.put("toreply", 0);
		map.put("viewtype", ShareType.REPLY);

		map.put("@somebody", name);
		map.put("@somebodyfdid", fdId);

		map.put("shareid", shareId);
		map.put("noimage", 1);
		map.put("ifresend", 0);
		map.put("hasimage", 0);
		map.put("hasgps", 0);
		map.put("hasfaceicon", 1);
		map.put("text", "");
		Intent i = new Intent(context, VellaniaShareActivity.class);
		i.putExtra("getHashmap", map);
		startActivity(i);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			AsyncImageLoader.resumeDisplay();
			// getCount includes the footer, so load-more fires once the footer row is visible.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				loadMore();
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			AsyncImageLoader.pauseDisplay();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The row tag is a DynamicViewHolder whose avatarView carries the database id.
		Object tag = view.getTag();
		if (tag == null) {
			return;
		}
		tag = ((DynamicViewHolder) tag).avatarView.getTag();
		if (tag == null) {
			return;
		}

		Intent intent = new Intent(context, DynamicContentDetailView.class);
		intent.putExtra("frommain", 1);
		intent.putExtra("dynamicdbid", ((Long) tag).longValue());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		Object tag = view.getTag();
		if (tag == null) {
			return false;
		}
		tag = ((DynamicViewHolder) tag).avatarView.getTag();
		if (tag == null) {
			return false;
		}

		DynamicItem item = dataManager.findById(((Long) tag).longValue());
		if (item == null) {
			return false;
		}

		// Items with a source get the extra entry that copies the source text.
		AlertDialog dialog;
		if (item.haveSource) {
			String[] items = { getString(R.string.menu_reply), getString(R.string.menu_check), getString(R.string.copy),
					getString(R.string.copy_source) };
			dialog = new AlertDialog.Builder(context).setTitle(R.string.menu_name)
					.setItems(items, new ShareDialogClickListener(this, item)).create();
		} else {
			String[] items = { getString(R.string.menu_reply), getString(R.string.menu_check), getString(R.string.copy) };
			dialog = new AlertDialog.Builder(context).setTitle(R.string.menu_name)
					.setItems(items, new ShortShareDialogClickListener(this, item)).create();
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return true;
	}

	/**
	 * Asks for the current counts of every local row of the feed; they are stored in the table.
	 */
	private void reportReadShares() {
		Cursor shares = queryFeed();
		if (shares.moveToFirst()) {
			int idx = shares.getColumnIndex("shareid");
			JSONArray array = new JSONArray();
			do {
				array.put(shares.isNull(idx) ? null : shares.getString(idx));
			} while (shares.moveToNext());
			loader.loadFromArray(array, null);
		}
		shares.close();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A downward drag hides the bar; an upward one must exceed 10 px to show it.
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int diff = y - lastTouchY;
			if (diff > 0) {
				updateCountTip();
				hideBar();
			} else if (diff < -10) {
				showBar();
			}
			lastTouchY = y;
			break;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		refreshList();
	}
}
