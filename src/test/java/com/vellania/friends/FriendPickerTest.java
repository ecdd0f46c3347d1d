package com.vellania.friends;

import android.app.Activity;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.friendsmodel.VellaniaSelectFriendActivity;
import com.vellania.host.Host;
import com.vellania.sharemodel.ShareInfo2Message;
import com.vellania.socket.chatmodel.ChattingSessionStorage;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1: the friend list as a picker (MODE_BLACK, from "new chat"): one pick gives a session. */
@RunWith(RobolectricTestRunner.class)
public class FriendPickerTest {
	@Test
	public void pickOneFriend() throws Exception {
		Store store = stub().store;
		Store.User bob = store.add("+86", "13100000002", "secret2");
		bob.name = "Bob";
		Store.User ann = store.add("+86", "13100000001", "secret1");
		ann.name = "Ann";
		ann.friends.add(bob.fdid);
		Activity main = logIn(loginScreen(), "13100000001", "secret1");

		shadowOf(main).clickMenuItem(R.id.menu_chat_new);
		Activity share = Host.next(1000);
		assertTrue(share instanceof ShareInfo2Message);
		ListView options = (ListView) share.findViewById(R.id.message_list_view);
		options.performItemClick(null, 0, 0);
		Activity picker = Host.next(1000);
		assertTrue(picker instanceof VellaniaSelectFriendActivity);
		ListView rows = (ListView) picker.findViewById(R.id.customListView1);
		assertEquals("[Bob]", FriendListTest.names(rows));

		// Done with nobody picked: a warning, the picker stays.
		shadowOf(picker).clickMenuItem(R.id.emptyid);
		assertEquals(picker.getString(R.string.talkdialog_no_friend_selected_warning), toast());
		assertFalse(picker.isFinishing());

		// Bob picked: a session with him goes back to the caller.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		shadowOf(picker).clickMenuItem(R.id.emptyid);
		assertTrue(picker.isFinishing());
		long session = shadowOf(picker).getResultIntent().getLongExtra("newsessionid", -1L);
		assertEquals(session, ChattingSessionStorage.getInstance(picker).findIdByFdid(bob.fdid));
	}
}
