package com.vellania.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.friendsmodel.EditUserRemarkName;
import com.vellania.host.Host;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.stub.FriendApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P9: another user's homepage from the friend list: fresh data, the friends sub-page, chat,
 * remark, blacklist and unblock, delete friend; opened again it shows the cached data first and
 * then the fresh; add friend with a verification message; accept a request.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepageTest {
	@Test
	public void friendActionsFromHomepage() throws Exception {
		Store store = stub().store;
		Store.User bob = store.add("+86", "13100000002", "secret2");
		bob.name = "Bob";
		Store.User ann = store.add("+86", "13100000001", "secret1");
		ann.friends.add(bob.fdid);
		bob.friends.add(ann.fdid);
		Activity main = logIn(loginScreen(), "13100000001", "secret1");

		((com.vellania.core.VellaniaActionBarActivity) main).openDrawer();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer_listview);
		drawer.performItemClick(drawer.getChildAt(0), 0, 0);
		Activity list = Host.next(2000);
		VellaniaUserMainInfo home = open(list, 1500);
		assertEquals("Bob", ProfileSteps.title(home));
		assertEquals(0, home.userInfo.level);

		// Opened again: the cached profile first (the stub answers nothing while its state is
		// held), then the server's fresh one.
		home.onBackPressed();
		Host.idle(300);
		bob.name = "Bobby";
		synchronized (store) {
			home = open(list, 200);
			assertEquals("Bob", ProfileSteps.title(home));
		}
		Host.idle(1500);
		assertEquals("Bobby", ProfileSteps.title(home));

		home.findViewById(R.id.friend_layout).performClick();
		Activity sub = Host.next(1000);
		assertTrue(sub instanceof VellaniaUserSubInfo);
		assertEquals(ann.fdid, ((ProfileInfo) ((VellaniaUserSubInfo) sub).friendList.get(0)).name);
		sub.onBackPressed();
		Host.idle(300);

		// Chat: the intent is checked, not shown (the chat screen is another job's).
		home.findViewById(R.id.request_frame).performClick();
		Intent chat = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(ChatMainView.class.getName(), chat.getComponent().getClassName());
		assertEquals(bob.fdid, chat.getStringExtra("fdid"));

		shadowOf(home).clickMenuItem(R.id.nav_edit_user_remark);
		Activity edit = Host.next(1000);
		assertTrue(edit instanceof EditUserRemarkName);
		type(edit, R.id.edit_username_edit, "Zed");
		shadowOf(edit).clickMenuItem(R.id.send);
		Host.idle(1000);
		assertEquals("Zed", FriendApi.of(ann.fdid).remarks.get(bob.fdid));
		assertEquals("Zed", ProfileSteps.title(home));

		shadowOf(home).clickMenuItem(R.id.nav_delete_from_vellania);
		dialog().findViewById(R.id.three_button_allow).performClick();
		Host.idle(1000);
		assertTrue(FriendApi.of(ann.fdid).blacklist.contains(bob.fdid));
		shadowOf(home).clickMenuItem(R.id.nav_unblock);
		Host.idle(1000);
		assertFalse(FriendApi.of(ann.fdid).blacklist.contains(bob.fdid));

		shadowOf(home).clickMenuItem(R.id.nav_delete_remark);
		dialog().findViewById(R.id.three_button_allow).performClick();
		Host.idle(1000);
		assertFalse(ann.friends.contains(bob.fdid) || bob.friends.contains(ann.fdid));
		assertTrue(home.isFinishing());

		// A stranger now: add friend, with the verification message Bob asks for.
		FriendApi.of(ann.fdid).remarks.remove(bob.fdid);
		home = (VellaniaUserMainInfo) Host.show(new Intent(main, VellaniaUserMainInfo.class).putExtra("fdid", bob.fdid));
		Host.idle(1500);
		assertEquals("Bobby", ProfileSteps.title(home));
		assertEquals(-1, home.userInfo.level);

		home.findViewById(R.id.request_frame).performClick();
		Host.idle(1000);
		((android.widget.TextView) dialog().findViewById(R.id.feedback_input)).setText("Hi, Ann again");
		dialog().findViewById(R.id.three_button_allow).performClick();
		Host.idle(1000);
		assertEquals("Hi, Ann again", FriendApi.of(bob.fdid).requests.get(ann.fdid));

		// A request to Ann, opened with its text as the new-friends list opens it: accept.
		Store.User carl = store.add("+86", "13100000003", "secret3");
		FriendApi.request(store, carl, ann, "Carl here");
		home = (VellaniaUserMainInfo) Host.show(new Intent(main, VellaniaUserMainInfo.class)
				.putExtra("fdid", carl.fdid).putExtra("content", "Carl here"));
		Host.idle(1500);
		home.findViewById(R.id.request_frame).performClick();
		Host.idle(1500);
		assertTrue(ann.friends.contains(carl.fdid) && carl.friends.contains(ann.fdid));
		assertEquals(0, home.userInfo.level);
	}

	/** Taps the friend row under the "New friends" row and returns the homepage it opens. */
	static VellaniaUserMainInfo open(Activity list, long wait) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.customListView1);
		rows.measure(480, 800);
		rows.layout(0, 0, 480, 800);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Activity home = Host.next(2000);
		assertTrue(home instanceof VellaniaUserMainInfo);
		Host.idle(wait);
		return (VellaniaUserMainInfo) home;
	}
}
