/*
 * Swipe-to-refresh list of dynamics backed by a local table. The cursor adapter shows rows that
 * DynamicContentDao returns for targetId, while network loads run in the background through
 * DynamicListLoader and report through loadCallback. Construction inflates the views, binds the
 * cached rows at once and starts a refresh. loadPage must run before each loadList, since loadList
 * reads the listUrl it sets. The loading flag guards loadMore and startAutoRefresh, and
 * footerLoading and noMoreData track paging at the list's end. A tap opens the detail screen; a
 * long press opens an action menu.
 */
package com.vellania.dynamic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.cache.AsyncImageLoader;
import com.vellania.core.VellaniaActivity;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.sharemodel.ShareType;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.AppConfig;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;

import java.util.HashMap;

public class DynamicListLayout extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	String logTag = "DynamicListView";

	/**
	 * List kind, following loadPage: 0 the share list, 1 the about-me list, 2 one user's share
	 * list keyed by targetId.
	 */
	int type;
	String targetId;

	/**
	 * Told to notifyDataSetChanged after the first bind and by the handler after each successful
	 * load; may be null.
	 */
	android.support.v4.view.PagerAdapter parentCallback = null;

	ListView listView = null;
	View emptyView = null;
	View footerView = null;
	SwipeRefreshLayout refreshLayout = null;

	DynamicListLoader loader = null;
	DynamicCursorAdapter adapter = null;
	DynamicContentDao database = null;
	ListenerRegistry cache = null;
	Context context;

	/**
	 * True while the footer shows for a loadMore; the handler hides the footer and clears this
	 * flag.
	 */
	boolean footerLoading = false;
	/**
	 * Once true, loadMore returns at once for the rest of this layout's life.
	 */
	boolean noMoreData = false;
	/**
	 * Set when a request starts; loadMore and startAutoRefresh do nothing while it is true.
	 */
	boolean loading = false;

	Handler handler = new DynamicListHandler(this);
	DynamicLoadCallback loadCallback = new PresenterLoadCallback(this);
	/**
	 * Written by loadPage and read by the loadList call that follows it.
	 */
	String listUrl;

	public DynamicListLayout(Context context, android.support.v4.view.PagerAdapter listener, int type,
			String targetId) {
		super(context);

		this.context = context;
		this.parentCallback = listener;
		this.type = type;
		this.targetId = targetId;

		initViews();
		initData();
	}

	/**
	 * Dynamics that repost a source get a four-entry menu handled by
	 * DynamicMenuWithSourceListener; other dynamics get a three-entry menu handled by
	 * DynamicMenuListener, so the same index can mean different actions in the two menus.
	 */
	private void showItemMenu(final DynamicItem item) {
		String[] items;
		Dialog d;
		if (item.haveSource) {
			items = new String[] { context.getString(R.string.forward),
					context.getString(R.string.copy),
					context.getString(2131493881),
					context.getString(R.string.cancel) };
			d = (new android.app.AlertDialog.Builder(context))
					.setTitle(R.string.share_do_what_comments)
					.setItems(items,
							new DynamicMenuWithSourceListener(this, item))
					.create();
		} else {
			items = new String[] { context.getString(R.string.forward),
					context.getString(R.string.copy),
					context.getString(R.string.help_center) };
			d = (new android.app.AlertDialog.Builder(context))
					.setTitle(R.string.share_do_what_comments)
					.setItems(items, new DynamicMenuListener(this, item))
					.create();
		}

		d.setCanceledOnTouchOutside(true);
		d.show();
	}

	/**
	 * Passing false shows the empty view and sets it as the list's empty view; passing true hides
	 * it.
	 */
	void setEmptyVisible(boolean visible) {
		if (!visible) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setEmptyView(emptyView);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only builds listUrl, always asking for 50 rows. A refresh passes the latest stored sort time
	 * and mode 0; paging passes the oldest stored sort time and mode 1. Type 2 scopes both the
	 * sort-time lookup and the URL to targetId. Any other type leaves listUrl unchanged.
	 */
	final void loadPage(boolean refreshing) {
		long sort;
		switch (type) {
		case 0:
			sort = refreshing ? DynamicContentDao.getInstance(context)
					.getLatestSortTime(type, null) : DynamicContentDao
					.getInstance(context).getOldestSortTime(type, null);
			listUrl = ApiRequestBuilder.buildShareListUrl(context,
					String.valueOf(sort), 50, refreshing ? 0
							: 1);
			break;
		case 1:
			sort = refreshing ? DynamicContentDao.getInstance(context)
					.getLatestSortTime(type, null) : DynamicContentDao
					.getInstance(context).getOldestSortTime(type, null);
			listUrl = ApiRequestBuilder.buildAboutmeListUrl(context,
					String.valueOf(sort), 50,
					refreshing ? 0 : 1);
			break;
		case 2:
			sort = refreshing ? DynamicContentDao.getInstance(context)
					.getLatestSortTime(type, targetId) : DynamicContentDao
					.getInstance(context).getOldestSortTime(type, targetId);
			listUrl = ApiRequestBuilder.buildUserShareListUrl(context,
					String.valueOf(sort), 50,
					refreshing ? 0 : 1, targetId);
			break;
		}
	}

	private void initViews() {
		inflate(context, R.layout.component_dynamic_listview, this);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorScheme(R.color.swipe_layout_color_1,
				R.color.swipe_layout_color_2, R.color.swipe_layout_color_3,
				R.color.swipe_layout_color_4);

		listView = (ListView) findViewById(R.id.dynamicListView);
		adapter = new DynamicCursorAdapter(context, null, 0);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		listView.setCacheColorHint(0);
		listView.setFastScrollEnabled(true);
		listView.setSelector(R.drawable.selectable_item_background);

		emptyView = findViewById(R.id.emptyView);
		TextView text = (TextView) findViewById(R.id.profile_dynamic_not_tips);
		// targetId must be non-null here, or construction throws. It picks the own-profile empty
		// message when it equals the signed-in account's fdid.
		if (targetId.equals(AppConfig.account.fdid)) {
			text.setText(R.string.myself_no_dynamics);
		} else {
			text.setText(R.string.friend_is_no_dynamic);
		}

		footerView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.profile_dynamic_footer_text, null);
		listView.addFooterView(footerView);
		// The footer is added once and stays hidden until loadMore shows it.
		footerView.setVisibility(View.INVISIBLE);

		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Rows cached in the local table are bound before the network refresh starts, so the list
	 * fills without waiting for the reply.
	 */
	private void initData() {
		database = DynamicContentDao.getInstance(context);
		loader = new DynamicListLoader(context);
		cache = ListenerRegistry.getInstance();

		Cursor c = database.queryByType(targetId);
		adapter.changeCursor(c);
		startAutoRefresh();

		if (parentCallback != null) {
			parentCallback.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing when offline, after the last page, or while a load runs. Otherwise it shows the
	 * footer and requests the page before the oldest stored row.
	 */
	private void loadMore() {
		if (!HttpUtils.isNetworkConnected(getContext())) {
			return;
		}

		if (noMoreData) {
			return;
		}

		if (loader != null && !loading) {
			footerView.setVisibility(View.VISIBLE);
			loadPage(false);
			loading = true;
			loader.loadList(listUrl, loadCallback, true, cache);
			footerLoading = true;
		}
	}

	/**
	 * When offline, it stops the spinner, clears loading and shows a no-network tip. When online,
	 * it rebuilds listUrl for the newest rows and starts the request.
	 */
	private void refresh() {

		if (!HttpUtils.isNetworkConnected(getContext())) {
			refreshLayout.setRefreshing(false);
			loading = false;
			showTipsMessage(VellaniaUtils.zero, R.string.no_network);
		} else {
			if (loadCallback != null && cache != null) {
				loadPage(true);
				loading = true;
				loader.loadList(listUrl, loadCallback, true, cache);
			}
		}
	}

	/**
	 * tipsType is ignored. The context must be a VellaniaActivity, or the cast throws.
	 */
	public void showTipsMessage(final int tipsType, final int message) {
		((VellaniaActivity) context).ShowTips(-1, message);
	}

	/**
	 * A type of 0 opens the share editor as a reply; any other value opens it as a forward. The
	 * map goes along as a Serializable extra under getHashmap.
	 */
	public void openShareEditor(DynamicItem item, int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("isdynamic", 1);
		if (type == 0) {
			map.put("title", "回复");
			map.put("tosend", 1);
			map.put("toreply", 0);
			map.put("viewtype", ShareType.REPLY);
		} else {
			map.put("title", "转发");
			map.put("tosend", 0);
			map.put("toreply", 1);
			map.put("viewtype", ShareType.RESEND);
		}

		map.put("@somebody", item.name);
		map.put("@somebodyfdid", item.fdId);
		map.put("shareid", item.shareId);
		map.put("noimage", 1);
		map.put("ifresend", 0);
		map.put("hasimage", 0);
		map.put("hasgps", 0);
		map.put("hasfaceicon", 1);
		map.put("text", "");

		Intent intent = new Intent(context, VellaniaShareActivity.class);
		intent.putExtra("getHashmap", map);
		context.startActivity(intent);
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	/**
	 * Re-queries the rows and swaps them in; CursorAdapter.changeCursor closes the cursor it
	 * replaces.
	 */
	public void refreshCursor() {
		if (database != null && adapter != null) {
			Cursor c = database.queryByType(targetId);
			adapter.changeCursor(c);
		}
	}

	/**
	 * Scrolls to the top and shows the spinner before refreshing. When offline, refresh clears the
	 * loading flag set here.
	 */
	public void startAutoRefresh() {
		if (loader != null && !loading) {
			if (listView != null) {
				loading = true;
				listView.setSelection(0);
				refreshLayout.setRefreshing(true);
				onRefresh();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View holderView,
			int position, long id) {
		// Each row's holder keeps the dynamic's database id as a Long in the avatar view's tag;
		// rows with no holder or no id are ignored.
		Object tag = holderView.getTag();
		if (tag != null) {
			DynamicViewHolder holder = (DynamicViewHolder) tag;
			Object o = holder.avatarView.getTag();
			if (o != null) {
				long dynamicId = (Long) o;
				Intent intent = new Intent(context, DynamicContentDetailView.class);
				intent.putExtra("frommain", 0);
				intent.putExtra("dynamicdbid", dynamicId);
				context.startActivity(intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View holderView,
			int position, long id) {
		Object tag = holderView.getTag();
		if (tag != null) {
			DynamicViewHolder holder = (DynamicViewHolder) tag;
			Object o = holder.avatarView.getTag();
			if (o != null) {
				long dynamicId = (Long) o;
				DynamicItem item = database.findById(dynamicId);
				if (item != null) {
					showItemMenu(item);
				}
			}
		}

		// Returns true even when no menu opens, so a long press never also fires a click.
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Image display resumes when scrolling stops and pauses during touch scrolls and flings.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			AsyncImageLoader.resumeDisplay();
			// Reached the end of the list: load the next page
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				Log.e("onScrollStateChanged", "getLastVisiblePosition");
				loadMore();
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			AsyncImageLoader.pauseDisplay();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			AsyncImageLoader.pauseDisplay();
			break;
		}
	}
}
