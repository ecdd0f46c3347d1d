package com.vellania.feed;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.dynamic.DynamicContentDetailView;
import com.vellania.host.Host;
import com.vellania.sharemodel.ShareType;
import com.vellania.stub.ShareApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.feed.Feed.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * F1: the friends' share feed inside the main screen (DynamicMainViewFragment): first load, pull to
 * refresh, older pages at the end of the list, the long-press menu and a tap to the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsFeedTest {
	@Test
	public void feedLoadsRefreshesPagesAndOpensRows() throws Exception {
		Store.User bob = friend("13500000002", "Bob");
		Store.User stranger = friend("13500000003", "Eve");
		ShareApi shares = stub().shares;
		for (int i = 1; i <= 55; i++) {
			shares.share(bob, "bob " + i, null);
		}
		shares.share(stranger, "not a friend", null);
		// Friends before this login: the friend list loaded at login names the authors.
		Store.User ann = stub().store.add("+86", "13500000001", "annpass1");
		befriend(ann, bob);
		Activity main = logIn(loginScreen(), "13500000001", "annpass1");

		ListView sessions = (ListView) main.findViewById(R.id.common_pull_listview);
		assertEquals("friendshare", sessions.getChildAt(0).getTag());
		sessions.performItemClick(sessions.getChildAt(0), 0, 0);
		waitLoad();
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals(50, rows(list));
		assertEquals("bob 55", content(list, 0));
		assertEquals("Bob", text(row(list, 0), R.id.name_txt));
		assertEquals("bob 6", content(list, 49));

		// The end of the list loads the older ones; a short page ends paging.
		scrollToEnd(list);
		waitLoad();
		assertEquals(55, rows(list));
		assertEquals("bob 1", content(list, 54));

		// A pull brings the new share to the top.
		shares.share(bob, "bob new", null);
		pull((SwipeRefreshLayout) main.findViewById(R.id.pull_refresh_list));
		waitLoad();
		assertEquals(56, rows(list));
		assertEquals("bob new", content(list, 0));

		// Long press: reply opens the composer for that share.
		longPress(list, 0);
		assertEquals(main.getString(R.string.menu_reply), pick(0));
		HashMap<?, ?> map = composerMap(started());
		assertEquals(ShareType.REPLY, map.get("viewtype"));
		assertEquals(shares.shares.get(56).id, map.get("shareid"));
		assertEquals(bob.fdid, map.get("@somebodyfdid"));

		tap(list, 1);
		Activity detail = Host.next(2000);
		assertTrue(detail instanceof DynamicContentDetailView);
		detail.finish();
		Host.idle(500);

		// Back leaves the feed for the message list, and then the app.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle(1000);
		assertTrue(sessions.isShown());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle(500);
		assertTrue(main.isFinishing());
	}
}
