package com.vellania.feed;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.dynamic.DynamicContentDetailView;
import com.vellania.dynamic.DynamicUserInfo;
import com.vellania.host.Host;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static com.vellania.feed.Feed.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F2/F3 branches: a share without comments shows the empty comment view; the card of an author
 * whose account is gone says so and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailFailureTest {
	@Test
	public void noCommentsAndGoneAuthor() throws Exception {
		Store.User bob = friend("13400000002", "Bob");
		Activity main = loggedIn("13400000001", "annpass1");
		befriend(user("13400000001"), bob);
		stub().shares.share(bob, "quiet post", null);

		ListView sessions = (ListView) main.findViewById(R.id.common_pull_listview);
		sessions.performItemClick(sessions.getChildAt(0), 0, 0);
		waitLoad();
		ListView list = (ListView) main.findViewById(R.id.list);
		tap(list, 0);
		Activity detail = Host.next(2000);
		assertTrue(detail instanceof DynamicContentDetailView);
		waitLoad();
		assertEquals(0, rows((ListView) detail.findViewById(R.id.main_listview)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_emptyview_top).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.detail_emptyview_bottom).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.pull_to_refresh_progress).getVisibility());
		detail.finish();
		Host.idle(200);

		// "View author" opens the card from the share's user URL; the account is gone meanwhile.
		stub().store.usersById.remove(bob.fdid);
		longPress(list, 0);
		assertEquals(main.getString(R.string.menu_check), pick(1));
		Activity card = Host.next(2000);
		assertTrue(card instanceof DynamicUserInfo);
		waitLoad();
		assertEquals(main.getString(R.string.loading_data_error), toast());
		assertTrue(card.isFinishing());
	}
}
