package com.vellania.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.dynamic.DynamicMainView;
import com.vellania.host.Host;
import com.vellania.profile.VellaniaUserSubInfo;
import com.vellania.stub.ShareApi;
import com.vellania.stub.Store;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static com.vellania.feed.Feed.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F1/F3 branches: a refused session keeps the stored rows, an empty about-me feed shows its empty
 * view, and without a network the feed and a user's shares show the stored rows and a tip.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedFailureTest {
	@Test
	public void refusedEmptyAndOffline() throws Exception {
		Store.User bob = friend("13900000002", "Bob");
		Activity main = loggedIn("13900000001", "annpass1");
		Store.User ann = user("13900000001");
		befriend(ann, bob);
		ShareApi shares = stub().shares;
		shares.share(bob, "bob 1", null);

		ListView sessions = (ListView) main.findViewById(R.id.common_pull_listview);
		sessions.performItemClick(sessions.getChildAt(0), 0, 0);
		waitLoad();
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals(1, rows(list));

		// The server refuses the session: the stored rows stay and the spinner stops.
		String token = ann.token;
		ann.token = "signed in elsewhere";
		shares.share(bob, "bob 2", null);
		SwipeRefreshLayout layout = (SwipeRefreshLayout) main.findViewById(R.id.pull_refresh_list);
		pull(layout);
		waitLoad();
		assertEquals(1, rows(list));
		assertEquals("bob 1", content(list, 0));
		assertFalse(layout.isRefreshing());
		ann.token = token;

		// Nothing about the user yet: the about-me feed shows its empty view.
		shadowOf(main).clickMenuItem(R.id.menu_aboutme);
		waitLoad();
		assertEquals(0, rows(list));
		assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());

		// Offline: the feed screen shows its stored rows and says so; a user's shares say so too.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		VellaniaUtils.openDynamicMain(main, ApiRequestBuilder.buildShareListUrl(main, "1", 50, 0), "friends_share");
		Activity feed = Host.next(2000);
		assertTrue(feed instanceof DynamicMainView);
		assertEquals(main.getString(R.string.alert_dialog_message_network_error), toast());
		waitLoad();
		assertEquals(1, rows((ListView) feed.findViewById(R.id.list)));

		Activity profile = Host.show(new Intent(main, VellaniaUserSubInfo.class).putExtra("type", "share").putExtra("data", bob.fdid));
		Host.idle(500);
		assertEquals(main.getString(R.string.no_network), toast());
		assertFalse(((SwipeRefreshLayout) profile.findViewById(R.id.refresh_layout)).isRefreshing());
	}
}
