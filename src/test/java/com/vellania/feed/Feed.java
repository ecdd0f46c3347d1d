package com.vellania.feed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.stub.Store;

import java.util.HashMap;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the feed tests share: users who are friends, the rows of a feed list, pull and scroll. */
final class Feed {
	private Feed() {
	}

	/** A registered user who is a friend of the user with this phone (once that one exists). */
	static Store.User friend(String phone, String name) throws Exception {
		Store.User user = stub().store.add("+86", phone, "friend1");
		user.name = name;
		return user;
	}

	static void befriend(Store.User a, Store.User b) {
		a.friends.add(b.fdid);
		b.friends.add(a.fdid);
	}

	static Store.User user(String phone) throws Exception {
		return stub().store.users.get("+86" + phone);
	}

	/** The rows of a feed list, the footer left out. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Row i of a list as the list builds it. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of row i. */
	static String content(ListView list, int i) {
		return text(row(list, i), R.id.content_txt);
	}

	static void tap(ListView list, int i) {
		list.performItemClick(row(list, i), i, 0);
	}

	static void longPress(ListView list, int i) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, 0);
	}

	/** Pulls the list down, as the swipe gesture does. */
	static void pull(SwipeRefreshLayout layout) {
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
	}

	/** Scrolls to the end of the list and lets it come to rest. */
	static void scrollToEnd(ListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Picks entry i of the menu dialog shown last and returns its label. */
	static String pick(int i) {
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		String label = menu.getItems()[i].toString();
		menu.clickOnItem(i);
		return label;
	}

	/**
	 * The intent of the screen the app started last, taken instead of shown (for the composer,
	 * whose own job is elsewhere); null when none.
	 */
	static Intent started() {
		return shadowOf(Host.app()).getNextStartedActivity();
	}

	/** The "getHashmap" extra the feed screens hand to the composer. */
	static HashMap<?, ?> composerMap(Intent intent) {
		assertEquals(VellaniaShareActivity.class.getName(), intent.getComponent().getClassName());
		return (HashMap<?, ?>) intent.getSerializableExtra("getHashmap");
	}

	/** Waits for a feed load (the app keeps its spinner up for at least 2 s). */
	static void waitLoad() throws Exception {
		Host.idle(8000);
	}

	static String tip(Activity activity) {
		return text(activity.findViewById(android.R.id.content), R.id.updateTip);
	}
}
