package com.vellania.friends;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.event.NotifyManager;
import com.vellania.friendsmodel.VellaniaSelectFriendActivity;
import com.vellania.host.Host;
import com.vellania.profile.NewFriendView;
import com.vellania.stub.FriendApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** P3: the other user sees the request in NewFriendView and accepts it (allowAddFriend). */
@RunWith(RobolectricTestRunner.class)
public class NewFriendTest {
	@Test
	public void acceptRequest() throws Exception {
		Store store = stub().store;
		Store.User ann = store.add("+86", "13700000001", "secret1");
		ann.name = "Ann";
		Store.User carl = store.add("+86", "13700000003", "secret3");
		carl.name = "Carl";
		Activity main = loggedIn("13700000002", "secret2");
		Store.User bob = store.users.get("+8613700000002");
		FriendApi.request(store, ann, bob, "Hi Bob, it is Ann");
		FriendApi.request(store, carl, bob, "Carl here");
		// The push server's signal makes the app poll its notices, as PushClient does.
		NotifyManager.getInstance().startPolling(main);
		Host.idle(1000);

		((com.vellania.core.VellaniaActionBarActivity) main).openDrawer();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer_listview);
		drawer.performItemClick(drawer.getChildAt(0), 0, 0);
		Activity list = Host.next(2000);
		assertTrue(list instanceof VellaniaSelectFriendActivity);
		ListView rows = (ListView) list.findViewById(R.id.customListView1);
		assertEquals("[New friends]", FriendListTest.names(rows));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity requests = Host.next(2000);
		assertTrue(requests instanceof NewFriendView);

		ListView lines = (ListView) requests.findViewById(R.id.list_view_32e);
		lines.measure(480, 800);
		lines.layout(0, 0, 480, 800);
		assertEquals(2, lines.getChildCount());
		int annRow = text(lines, 0, R.id.name_view).equals("Ann") ? 0 : 1;
		assertTrue(text(lines, annRow, R.id.content_view).endsWith("Hi Bob, it is Ann"));
		assertEquals(requests.getString(R.string.profile_newfriends_status_accept), text(lines, annRow, R.id.action_view));

		// Accept: both are friends, and the row says so.
		lines.getChildAt(annRow).findViewById(R.id.action_view).performClick();
		Host.idle(1000);
		assertTrue(bob.friends.contains(ann.fdid) && ann.friends.contains(bob.fdid));
		lines.measure(480, 800);
		lines.layout(0, 0, 480, 800);
		assertEquals(requests.getString(R.string.profile_newfriends_status_have_accpet), text(lines, annRow, R.id.action_view));

		// Carl took his request back meanwhile: the server refuses.
		FriendApi.of(bob.fdid).requests.remove(carl.fdid);
		lines.getChildAt(1 - annRow).findViewById(R.id.action_view).performClick();
		Host.idle(1000);
		assertFalse(bob.friends.contains(carl.fdid));
		assertEquals(requests.getString(R.string.dosomething_fail), toast());

		requests.finish();
		Host.idle(500);
		assertEquals("[New friends, Ann]", FriendListTest.names(rows));
	}

	static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}
}
