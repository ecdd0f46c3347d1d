package com.vellania.feed;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.dynamic.DynamicMainView;
import com.vellania.host.Host;
import com.vellania.setting.AppSettingStore;
import com.vellania.sharemodel.ShareType;
import com.vellania.stub.ShareApi;
import com.vellania.stub.Store;
import com.vellania.util.ApiRequestBuilder;
import com.vellania.util.VellaniaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.feed.Feed.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F1: the feed screen (DynamicMainView): counts, the about-me badge that opens the about-me feed
 * (forwards of, comments on and mentions in the user's shares), and cached rows shown at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutMeFeedTest {
	@Test
	public void countsBadgeAboutMeAndCachedRows() throws Exception {
		Store.User bob = friend("13600000002", "Bob");
		Activity main = loggedIn("13600000001", "annpass1");
		Store.User ann = user("13600000001");
		befriend(ann, bob);
		ShareApi shares = stub().shares;
		ShareApi.Share post = shares.share(ann, "ann post", null);
		shares.share(bob, "bob fwd", post);
		shares.comment(bob, post, "nice");
		shares.share(bob, "hi ann", null).at.add(ann.fdid);
		shares.share(bob, "bob plain", null);

		// As the share row of the message centre opens it.
		VellaniaUtils.openDynamicMain(main, ApiRequestBuilder.buildShareListUrl(main, "1", 50, 0), "friends_share");
		Activity feed = Host.next(2000);
		assertTrue(feed instanceof DynamicMainView);
		waitLoad();
		ListView list = (ListView) feed.findViewById(R.id.list);
		assertEquals(4, rows(list));
		assertEquals("ann post", content(list, 3));
		assertEquals("1", text(row(list, 3), R.id.info_txt));

		// Long press: each entry does what it says.
		longPress(list, 0);
		assertEquals(feed.getString(R.string.menu_reply), pick(0));
		assertEquals(ShareType.REPLY, composerMap(started()).get("viewtype"));
		longPress(list, 2);
		assertEquals(feed.getString(R.string.menu_credit), pick(3));
		assertEquals("ann post", ((ClipboardManager) feed.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// A pull asks for the counts of the shown shares; the polled about-me count shows as a badge.
		shares.comment(bob, post, "nicer");
		AppSettingStore.getInstance(feed).setAboutmeShareCount(2);
		pull((SwipeRefreshLayout) feed.findViewById(R.id.pull_refresh_list));
		waitLoad();
		assertEquals("2", text(row(list, 3), R.id.info_txt));
		TextView badge = (TextView) feed.findViewById(R.id.dynamic_new_count_text);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2 new updates about you. Tap to see them.", badge.getText().toString());

		badge.performClick();
		Activity aboutMe = Host.next(2000);
		assertEquals("aboutme", aboutMe.getIntent().getStringExtra("type"));
		waitLoad();
		ListView mine = (ListView) aboutMe.findViewById(R.id.list);
		assertEquals(4, rows(mine));
		assertEquals("nicer", content(mine, 0));
		assertEquals("hi ann", content(mine, 1));
		assertEquals("bob fwd", content(mine, 3));
		assertEquals(0, AppSettingStore.getInstance(feed).getAboutmeShareCount());

		// A new feed screen shows the stored rows before any answer, then the new ones with a tip.
		aboutMe.finish();
		feed.finish();
		Host.idle(200);
		shares.share(bob, "bob later", null);
		VellaniaUtils.openDynamicMain(main, ApiRequestBuilder.buildShareListUrl(main, "1", 50, 0), "friends_share");
		Activity again = Host.next(2000);
		ListView rowsAgain = (ListView) again.findViewById(R.id.list);
		assertEquals(4, rows(rowsAgain));
		waitLoad();
		assertEquals(5, rows(rowsAgain));
		assertEquals("bob later", content(rowsAgain, 0));
		assertEquals("1 new posts", tip(again));
	}
}
