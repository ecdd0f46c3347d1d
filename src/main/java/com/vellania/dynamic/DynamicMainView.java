package com.vellania.dynamic;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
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
import com.vellania.core.VellaniaActivity;
import com.vellania.engine.MessageCenter;
import com.vellania.engine.MessageCenterListener;
import com.vellania.event.NotifyListener;
import com.vellania.event.NotifyManager;
import com.vellania.setting.AppSettingStore;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.sharemodel.ShareType;
import com.vellania.sharemodel.ShareUploadManager;
import com.vellania.sharemodel.UploadListener;
import com.vellania.stats.Statistics;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.ImageUtils;
import com.vellania.util.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Lists one of two feeds, chosen by the "type" extra: "friends_share" or "aboutme". Any other
 * value leaves the cursor null in several methods. It needs the "baseurl" extra; without it
 * onCreate only shows a tip and wires no views.
 */
public class DynamicMainView extends VellaniaActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	String logTag = "DynamicMainView";
	View rootView = null;
	ListView listView = null;
	TextView tipText = null;
	TextView newCountText = null;
	ImageView floatImage = null;
	DynamicCursorAdapter adapter = null;
	DynamicContentDao dataManager = null;
	String baseUrl = null;
	private boolean useCache = true;
	long lastRefreshTime = 0;
	DynamicListLoader loader = null;
	RelativeLayout footerView = null;
	private ListenerRegistry imageCache = null;
	private String title = null;
	private Bitmap cachedBitmap = null;
	private MessageCenter shareEngine = null;
	String type = null;
	private View emptyView=null;
	SwipeRefreshLayout refreshLayout=null;

	MenuItem countMenuItem;

	private boolean barHidden = true;
	private boolean loadMorePending = false;
	private boolean noMoreData = false;
	private boolean menuReady = false;
	boolean needReload=false;
	boolean loading=false;

	NotifyListener dataListener = new DynamicViewLoadListener(this);
	MessageCenterListener engineListener = new LoadStateListener(this);
	
	/**
	 * Codes dispatched by HandleMessage; each must stay distinct.
	 */
	int MSG_EMPTY = 0;
	int MSG_LOADED = 1;
	int MSG_FAILED = 2;
	int MSG_LOADING = 3;
	int MSG_NETWORK_ERROR = 4;
	int MSG_SERVER_ERROR = 5;
	int MSG_SHARE_CHANGED=6;
	int MSG_ABOUTME_CHANGED=7;
	private int MSG_CURSOR_UPDATE=8;
	int MSG_CURSOR_REFRESH=9;
	
	@Override
	public void HandleMessage(Message msg) {
		// For MSG_LOADED, arg1 carries the number of newly fetched items and obj a Boolean saying
		// whether to show the tip; obj must not be null.
		if (msg.what == MSG_LOADED) {
			
			// updateCountTip acts only while needReload is set and then clears it, so this forces
			// a recount below.
			needReload = true;
			
			Cursor c = null;
			if (type.equals("friends_share")) {
				
				// Clears the unread count of the tab being viewed. The other tab's count decides
				// whether "friendshare" gets 0 or -1.
				if (AppSettingStore.getInstance(this).getAboutmeShareCount() <= 0) {
					shareEngine.setCount(this, "friendshare", -1);
				}

				AppSettingStore.getInstance(this).setShareCount(0);
				c = dataManager.queryShares();
			} else if (type.equals("aboutme")) {
				
				if (AppSettingStore.getInstance(this).getShareCount() > 0) {
					shareEngine.setCount(this, "friendshare", 0);
				} else {
					shareEngine.setCount(this, "friendshare", -1);
				}

				AppSettingStore.getInstance(this).setAboutmeShareCount(0);
				c = dataManager.queryAboutMe();
			}
			
			// Read before the cursor goes to the adapter; it decides the empty view further down.
			int count = c.getCount();
			LogUtil.logVerbose(logTag, "获取动态数量:" + count);
			adapter.changeCursor(c);
			int newItemCount = msg.arg1;
			boolean hasNewItem = ((Boolean) msg.obj).booleanValue();

			String tip = null;
			if (type.equals("friends_share")) {
				AppSettingStore.getInstance(this).setNeedShowShareTips(true);
			} else if (type.equals("aboutme")) {
				AppSettingStore.getInstance(this).setNeedShowAboutmeTips(true);
			}

			if (newItemCount > 0) {
				// "%d" is replaced literally, e.g. 3 new items turn "%d" into "3".
				tip = getString(R.string.title_friend_share_new_tip).replace("%d", String.valueOf(newItemCount));
				
				if (type.equals("friends_share")) {
					// With new items, the next pull starts from the newest sort time already
					// stored, 50 per page. loadMore uses the oldest time and 1 instead.
					baseUrl = ApiRequestBuilder.buildShareListUrl(this, String.valueOf(DynamicContentDao.getInstance(this).getLatestSortTime(0, null)),
							50, 0);
				} else if (type.equals("aboutme")) {
					baseUrl = ApiRequestBuilder.buildAboutmeListUrl(this, String.valueOf(DynamicContentDao.getInstance(this).getLatestSortTime(1, null)),
							50, 0);
				}
			} else {
				// Only a load-more that brought nothing gets its own wording.
				tip = loadMorePending ? getString(R.string.tip_load_more_no_data) : getString(R.string.title_friend_share_new_no);

			}

			if (hasNewItem) {
				showTip(tip);
			}

			refreshLayout.setRefreshing(false);

			updateCountTip();
			
			// A short page ends paging: 12 items (under 50) sets noMoreData, while a full 50 lets
			// loadMore ask again. Only load-more results decide this.
			if(loadMorePending) {
				noMoreData = newItemCount < 50;
			}
			loadMorePending = false;
			
			// Stored so the last update time outlives this activity.
			lastRefreshTime = CommonClass.getCurrentTime();
			AppSettingStore.getInstance(this).setLastUpdateTime(lastRefreshTime);
			AppSettingStore.getInstance(this).setNeedUpdateShare(false);
			
			if (newItemCount > 0) {
				if (AppSettingStore.getInstance(this).isNotifySound()) {
					VellaniaUtils.notifyIfForeground(this, R.raw.msg_sms);
				}
			}
			
			// The empty view is attached only when there are no rows; reloadData detaches it again
			// before the next query.
			if(count==0) {
				
				emptyView.setVisibility(View.VISIBLE);
				listView.setEmptyView(emptyView);
			} 
			else {
				emptyView.setVisibility(View.GONE);
			}
			
			footerView.setVisibility(View.INVISIBLE);
			// Has no effect unless needReload was set again since the call above.
			updateCountTip();
			if(menuReady) {
				updateMenuIcon();
			}
			
		} else if (msg.what == MSG_FAILED) {
			showTipById(R.string.tip_request_failed);
			refreshLayout.setRefreshing(false);
			updateCountTip();
		} else if (msg.what == MSG_EMPTY) {
			showTipById(R.string.alert_dialog_message_network_error);
			refreshLayout.setRefreshing(false);
			updateCountTip();
		} else if (msg.what == MSG_SERVER_ERROR) {
			showTipById(R.string.tip_server_error);
			refreshLayout.setRefreshing(false);
			updateCountTip();
		} else if (msg.what == MSG_LOADING || msg.what == MSG_NETWORK_ERROR) {
			
		} else if(msg.what == MSG_SHARE_CHANGED) {
			
			needReload = true;
			updateCountTip();
			if(menuReady) {
				updateMenuIcon();
			}
		} else if(msg.what == MSG_ABOUTME_CHANGED) {
			
			needReload = true;
			updateCountTip();
			if(menuReady) {
				updateMenuIcon();
			}
		} else if(msg.what==MSG_CURSOR_UPDATE) {
			
			Cursor c = (Cursor)msg.obj;
			adapter.changeCursor(c);
			
			// The cursor just set is replaced again by reloadData, which re-queries and may start
			// a network refresh.
			reloadData();
			
		} else if(msg.what==MSG_CURSOR_REFRESH) {
			
			Cursor c = (Cursor)msg.obj;
			adapter.changeCursor(c);
		}
	}

	DynamicLoadCallback loadCallback = new ListLoadCallback(this);
	
	@Override
	protected void onResume() {
		super.onResume();
		
		updateCountTip();
		if(menuReady) {
			updateMenuIcon();
		}
		// A pending update wins over a plain refresh. The refresh path only re-reads local rows
		// and resets the tab's unread count, clearing its flag first.
		if(AppSettingStore.getInstance(this).isNeedUpdateShare()) {
			reloadData();
		} else if(AppSettingStore.getInstance(this).isNeedRefreshShare()) {
			AppSettingStore.getInstance(this).setNeedRefreshShare(false);
			Cursor c=null;
			if (type.equals("friends_share")) {
				
				AppSettingStore.getInstance(this).setShareCount(0);
				c = dataManager.queryShares();
			} else if (type.equals("aboutme")) {
				
				AppSettingStore.getInstance(this).setAboutmeShareCount(0);
				c = dataManager.queryAboutMe();
			}
			adapter.changeCursor(c);
		}
	}
	
	/**
	 * barHidden flips before the animation, so repeated calls during one drag start it once. The
	 * running animation is cancelled so fade-in and fade-out do not overlap, and the end listeners
	 * set the final visibility.
	 */
	void showBar() {
		if (barHidden) {
			
			barHidden = false;
			if (toolbarAnimation != null) {
				toolbarAnimation.cancel();
			}
			
			Animation show_anim = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
			show_anim.setAnimationListener(barShowAnimListener);
			toolbarAnimation = show_anim;
			findViewById(R.id.actionOptionList).startAnimation(toolbarAnimation);
		}
	}

	Animation toolbarAnimation;

	void hideBar() {
		if (!barHidden) {
			barHidden = true;
			if (toolbarAnimation != null) {
				toolbarAnimation.cancel();
			}
			
			Animation hide_anim = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);
			hide_anim.setAnimationListener(barHideAnimListener);
			toolbarAnimation = hide_anim;
			findViewById(R.id.actionOptionList).startAnimation(toolbarAnimation);
		}
	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			footerView.setVisibility(View.INVISIBLE);
		}
	};

	Animation.AnimationListener barShowAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			findViewById(R.id.actionOptionList).setVisibility(View.VISIBLE);
		}
	};

	Animation.AnimationListener barHideAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			findViewById(R.id.actionOptionList).setVisibility(View.GONE);
		}
	};

	private void showTipById(int strId) {
		showTip(getString(strId));
	}

	
	/**
	 * The tip hides itself 2500 ms after this call.
	 */
	private void showTip(String tip) {
		tipText.setText(tip);
		tipText.setVisibility(View.VISIBLE);
		Animation t = AnimationUtils.loadAnimation(this, R.anim.friend_share_tip_show);
		tipText.startAnimation(t);
		Runnable run = new Runnable() {

			@Override
			public void run() {
				tipText.startAnimation(AnimationUtils.loadAnimation(DynamicMainView.this, R.anim.friend_share_tip_hide));
				tipText.setVisibility(View.INVISIBLE);
			}
		};
		tipText.postDelayed(run, 2500);
	}

	private void hideBarOnScroll() {
		hideBar();
	}

	private void showBarOnScroll() {
		showBar();
	}

	/**
	 * Guard order: nothing more to fetch, no loader, or a request already running all return
	 * before the footer is shown.
	 */
	private void loadMore() {
		if(noMoreData) {
			return;
		}
		
		if(loader==null || loading) {
			return;
		}

		footerView.setVisibility(View.VISIBLE);

		if (listView != null ) {
			if (type.equals("friends_share")) {
				// Pages backwards from the oldest stored sort time, 50 items per request.
				baseUrl = ApiRequestBuilder.buildShareListUrl(this, String.valueOf(DynamicContentDao.getInstance(this).getOldestSortTime(0, null)),
						50, 1);
			} else if (type.equals("aboutme")) {
				baseUrl = ApiRequestBuilder.buildAboutmeListUrl(this, String.valueOf(DynamicContentDao.getInstance(this).getOldestSortTime(1, null)),
						50, 1);
			}
			
			// Set before the request so the guards here, in refreshList and in reloadData reject
			// overlapping loads.
			loading=true;
			loader.loadList(baseUrl, loadCallback, useCache, imageCache);
		}
		
		// Lets the MSG_LOADED handler tell this load-more apart from a refresh.
		loadMorePending = true;
	}
	
	/**
	 * Uses whatever baseUrl was built last, and scrolls to the top first so new items come into
	 * view.
	 */
	void refreshList() {
		if (loader == null || loading) {
			return;
		}
		listView.setSelection(0);
		
		loading=true;
		
		loader.loadList(baseUrl, loadCallback, useCache, imageCache);
		
		// Failures here are only logged, so the request already started is not affected.
		try {
			reportReadShares();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		
		// Leaving the about-me view with unread friend shares sets the update flag, which the next
		// onResume of a DynamicMainView turns into reloadData.
		if(type.equals("aboutme")) {
			
			needReload=true;
			if(AppSettingStore.getInstance(this).getShareCount()>0) {
				AppSettingStore.getInstance(this).setNeedUpdateShare(true);
			}
		}
		Exit();
	}
	
	@Override
	public void initMenuFinish() {
		super.initMenuFinish();

		// countMenuItem is null until the menu is built; menuReady keeps earlier callers from
		// touching the icon.
		menuReady = true;
		countMenuItem = getMenu().findItem(R.id.action_dynamic);
		updateMenuIcon();
	}

	@Override
	public void DoOptionsItemSelected(MenuItem item) {
		super.DoOptionsItemSelected(item);
		if(item.getItemId() == R.id.action_dynamic) {
			
			needReload = true;
			
			// Opens a new about-me instance. The URL built here also replaces this instance's
			// baseUrl.
			baseUrl = ApiRequestBuilder.buildAboutmeListUrl(this, String.valueOf(DynamicContentDao.getInstance(this).getLatestSortTime(1, null)),
					50, 0);
			Intent i = new Intent(this, DynamicMainView.class);
			i.putExtra("baseurl", baseUrl);
			i.putExtra("type", "aboutme");
			startActivity(i);
		} else if(item.getItemId() == R.id.action_refresh) {
			reloadData();
		}
	}
	
	/**
	 * Both feeds badge the menu with the about-me count; zero shows the plain icon.
	 */
	public void updateMenuIcon() {
		
		if (countMenuItem != null) {
			
			if (type.equals("friends_share")) {
				
				int count = AppSettingStore.getInstance(this).getAboutmeShareCount();
				if (count == 0) {
					countMenuItem.setIcon(R.drawable.ic_menu_love);
				} else {
					Bitmap b = CommonClass.getAboutMeCountBitmap(this, 1, count);
					Drawable d = ImageUtils.bitmapToDrawable(this, b);
					countMenuItem.setIcon(d);
				}
				countMenuItem.setTitle(R.string.menu_title_dynamic_mine1);
			} else if (type.equals("aboutme")) {
				
				int count = AppSettingStore.getInstance(this).getAboutmeShareCount();
				if (count == 0) {
					countMenuItem.setIcon(R.drawable.ic_menu_love);
				} else {
					Bitmap b = CommonClass.getAboutMeCountBitmap(this, 1, count);
					Drawable d = ImageUtils.bitmapToDrawable(this, b);
					countMenuItem.setIcon(d);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();

		// Stands in as lastRefreshTime until a load succeeds.
		lastRefreshTime = AppSettingStore.getInstance(this).getLastUpdateTime();
		Bundle data = i != null ? i.getExtras() : null;
		baseUrl = data != null ? data.getString("baseurl") : null;
		type = data != null ? data.getString("type") : null;

		// Without a URL no views, adapter or loader exist, so nothing that uses them may run
		// afterwards.
		if (baseUrl == null) {
			ShowTips(-1, R.string.tip_no_dynamic_address);
		} else {
			imageCache = ListenerRegistry.getInstance();
			shareEngine = MessageCenter.getInstance(this);
			shareEngine.addListener(engineListener);

			rootView = LayoutInflater.from(this).inflate(R.layout.dynamic_main_view, null);
			SetMainView(rootView);

			refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pull_refresh_list);
			refreshLayout.setOnRefreshListener(this);
			refreshLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);
			
			emptyView = findViewById(R.id.emptyView);
			listView = (ListView) findViewById(R.id.list);
			emptyView.setVisibility(View.GONE);
			tipText = (TextView) findViewById(R.id.updateTip);
			newCountText = (TextView) findViewById(R.id.dynamic_new_count_text);
			floatImage = (ImageView) findViewById(R.id.float_share_button);
			floatImage.setClickable(true);
			floatImage.setOnClickListener(new ShareButtonClickListener(this));
			
			
			dataManager = DynamicContentDao.getInstance(this);

			footerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_footer_main, null);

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

			loader = new DynamicListLoader(this);

			// Local rows are shown at once, before any network result.
			Cursor c=null;
			if (type.equals("friends_share")) {
				
				c = dataManager.queryShares();
			} else if (type.equals("aboutme")) {
				c = dataManager.queryAboutMe();
			}
			int count = c.getCount();
			adapter.changeCursor(c);

			
			// Offline, only the local rows stay on screen and no request is made.
			if(!HttpUtils.isNetworkConnected(this)) {
				ShowTips(VellaniaUtils.zero, R.string.alert_dialog_message_network_error);
			} else {
				
				// An empty list loads straight away; otherwise reloadData rebuilds the URL from
				// the newest stored item and refreshes.
				if(count==0) {
					useCache = AppSettingStore.getInstance(this).isNeedShowShareTips();
					
					loader.loadList(baseUrl, loadCallback, useCache, imageCache);
				} else {
					
					reloadData();
				}
				refreshLayout.setRefreshing(true);
			}
			
			ShareUploadManager.getInstance().addListener(shareListener);
		}

		updateCountTip();

		if (type.equals("friends_share")) {
			title = getString(R.string.menu_title_dynamic_home1);
			BindOptionsMenu(R.menu.menu_share);
		} else if (type.equals("aboutme")) {
			title = getString(R.string.menu_title_dynamic_mine1);
			BindOptionsMenu(R.menu.menu_mine);
		}

		setActionBarTitle(title);
		
		NotifyManager.getInstance().addListener(dataListener);
		
		// Seconds since the epoch cast to int, e.g. 1,700,000,000,000 ms becomes 1,700,000,000,
		// below the int limit of 2,147,483,647.
		Statistics.getInstance(this).cacheBehavior((int)(VellaniaUtils.currentTimeMillis()/1000L), logTag, 7, 0, null);
	}

	/**
	 * Unregisters from the shared managers so they stop calling into this activity once it is
	 * gone.
	 */
	@Override
	public void DestroyData() {
		NotifyManager.getInstance().removeListener(dataListener);
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		if (shareEngine != null) {
			shareEngine.removeListener(engineListener);
			engineListener = null;
		}
		// Drops the adapter's cursor before dropping the adapter itself.
		if (adapter != null) {
			adapter.changeCursor(null);
			adapter = null;
		}
		ShareUploadManager.getInstance().removeListener(shareListener);
		shareListener = null;
	}
	
	/**
	 * Re-reads local rows, then builds a URL starting from the newest stored item. With rows
	 * present the refresh is posted to the list so it runs after this pass; with none the load
	 * starts at once.
	 */
	public void reloadData() {
		
		refreshLayout.setRefreshing(true);
		
		listView.setEmptyView(null);
		emptyView.setVisibility(View.GONE);
		Cursor c=null;
		if (type.equals("friends_share")) {
			
			c = dataManager.queryShares();
			useCache = AppSettingStore.getInstance(this).isNeedShowShareTips();
			baseUrl = ApiRequestBuilder.buildShareListUrl(this, String.valueOf(DynamicContentDao.getInstance(this).getLatestSortTime(0, null)),
					50, 0);
		} else if (type.equals("aboutme")) {
			c = dataManager.queryAboutMe();
			useCache = AppSettingStore.getInstance(this).isNeedShowAboutmeTips();
			baseUrl = ApiRequestBuilder.buildAboutmeListUrl(this, String.valueOf(DynamicContentDao.getInstance(this).getLatestSortTime(1, null)),
					50, 0);
		}
		adapter.changeCursor(c);
		int count = c.getCount();
		
		if(count > 0) {
			if (loader != null && !loading) {
				if (listView != null) {
					listView.post(new Runnable() {

						@Override
						public void run() {
							refreshList();
						}
					});
				}
			}
		} else {
			
			loading=true;
			loader.loadList(baseUrl, loadCallback, useCache, imageCache);
		}
	}
	
	/**
	 * Runs only when needReload is set, and clears it. The about-me count takes priority over the
	 * friend share count.
	 */
	void updateCountTip() {
		
		if(needReload) {
			
			needReload = false;
			int count1 = AppSettingStore.getInstance(this).getShareCount();
			int count2 = AppSettingStore.getInstance(this).getAboutmeShareCount();
			if (count2 > 0) {
				// Every "%" is replaced, e.g. a count of 4 turns "%" into "4".
				newCountText.setText(getString(R.string.title_new_share_count_tip2).replace("%", String.valueOf(count2)));
				newCountText.setVisibility(View.VISIBLE);

				newCountText.setOnClickListener(new ShareTabClickListener(this));
			} else if (count1 > 0) {
				newCountText.setText(getString(R.string.title_new_share_count_tip1).replace("%", String.valueOf(count1)));
				newCountText.setVisibility(View.VISIBLE);

				newCountText.setOnClickListener(new AboutMeTabClickListener(this));
			} else {
				newCountText.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Opens the share composer titled "回复" for shareId, with empty text, no image and no location.
	 */
	public void openReplyShare(String shareId, String abuserNickName, String abuserId) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("isdynamic", 1);
		map.put("title", "回复");
		map.put("tosend", 1);
		map.put("toreply", 0);
		map.put("viewtype", ShareType.REPLY);
		
		map.put("@somebody", abuserNickName);
		map.put("@somebodyfdid", abuserId);

		map.put("shareid", shareId);
		map.put("noimage", 1);
		map.put("ifresend", 0);
		map.put("hasimage", 0);
		map.put("hasgps", 0);
		map.put("hasfaceicon", 1);
		map.put("text", "");
		Intent i = new Intent(this, VellaniaShareActivity.class);
		i.putExtra("getHashmap", map);
		startActivity(i);
	}

	UploadListener shareListener = new ShareUploadListener(this);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			
			// Image display resumes when the list is idle and pauses during touch scrolling and
			// flinging.
			AsyncImageLoader.resumeDisplay();
			
			// getCount includes the footer, so load-more fires once the footer row is the last
			// visible one.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				loadMore();
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			
			
			AsyncImageLoader.pauseDisplay();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			
			AsyncImageLoader.pauseDisplay();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// A row's tag is a DynamicViewHolder whose view carries the database id as a Long. Rows
		// without these tags are ignored.
		Object tag = view.getTag();
		if (tag == null) {
			return;
		}

		DynamicViewHolder vh = (DynamicViewHolder) tag;
		tag = vh.avatarView.getTag();
		if (tag == null) {
			return;
		}

		long dbId = ((Long) tag).longValue();

		Intent intent = new Intent(this, DynamicContentDetailView.class);
		intent.putExtra("frommain", 1);
		intent.putExtra("dynamicdbid", dbId);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
		Object tag = view.getTag();
		if (tag == null) {
			return false;
		}

		DynamicViewHolder vh = (DynamicViewHolder) tag;
		tag = vh.avatarView.getTag();
		if (tag == null) {
			return false;
		}

		long dbId = ((Long) tag).longValue();
		DynamicItem c = dataManager.findById(dbId);
		if (c == null) {
			return false;
		}

		if (c.haveSource) {
			showItemMenu(c, true);
		} else {
			showItemMenu(c, false);
		}

		return true;
	}

	private void showItemMenu(DynamicItem c, boolean isOwner) {
		if (isOwner) {
			// Forwards get an extra entry that copies the source text; the labels follow the
			// positions each listener acts on.
			String[] TEXT = { getString(R.string.menu_reply), getString(R.string.menu_check), getString(R.string.menu_credit2), getString(R.string.menu_credit) };
			final AlertDialog dlg1 = new AlertDialog.Builder(this).setTitle(R.string.menu_name).setItems(TEXT, new ItemMenuWithSourceListener(this, c)).create();
			dlg1.setCanceledOnTouchOutside(true);
			dlg1.show();
		} else {
			String[] TEXT = { getString(R.string.menu_reply), getString(R.string.menu_check), getString(R.string.menu_credit2) };
			final AlertDialog dlg1 = new AlertDialog.Builder(this).setTitle(R.string.menu_name).setItems(TEXT, new ItemMenuListener(this, c)).create();
			dlg1.setCanceledOnTouchOutside(true);
			dlg1.show();
		}
	}
	
	private void reportReadShares() {
			
		Cursor shares=null;
		// Collects the "shareid" of every local row in cursor order, keeping null ids as null
		// entries. The cursor is closed on both paths.
		if (type.equals("friends_share")) {
			
			shares = dataManager.queryShares();
		} else if (type.equals("aboutme")) {
			
			shares = dataManager.queryAboutMe();
		}
		
		if (shares.moveToFirst()) {
			
			int idx=shares.getColumnIndex("shareid");
			JSONArray array = new JSONArray();
			do {
				String id = shares.isNull(idx)?null:shares.getString(idx);
				
				array.put(id);
			} while(shares.moveToNext());
			
			loader.loadFromArray(array, new ShareCursorSyncCallback(this));
			shares.close();
		} else {
			shares.close();
		}
	}
	
	
	int lastTouchY=0;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Tracks vertical distance since the previous event.
		int y = (int)event.getY();
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY=y;
			break;
		case MotionEvent.ACTION_MOVE:
			
			int diff = y - lastTouchY;
			// Any downward drag hides the bar, but an upward one must exceed 10 px. For example,
			// 400 to 395 is -5 and changes nothing.
			if(diff > 0) {
				updateCountTip();
				hideBarOnScroll();
			} else if(diff < -10) {
				showBarOnScroll();
			}
			lastTouchY=y;
			break;
		}
		
		// Returns false so the list still receives the event and scrolls.
		return false;
	}

	@Override
	public void onRefresh() {
		refreshList();
	}

}
