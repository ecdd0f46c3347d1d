package com.vellania.chat;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.socket.chatmodel.ChattingMemberListView;
import com.vellania.stub.ImApi;
import com.vellania.stub.Store;
import com.vellania.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.chat.ChatTest.title;
import static com.vellania.chat.GroupChatTest.user;
import static com.vellania.chat.GroupSettingsTest.back;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C3: a one-to-one chat becomes a group (its settings' add tile, ApiIm::create); the member list
 * (ChattingMemberListView) adds (ApiIm::add), kicks by long press (ApiIm::kick), opens a homepage.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {
	/** The picker row of this user. */
	static View row(ListView rows, String fdid) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			Object tag = rows.getChildAt(i).getTag();
			if (tag instanceof String[] && fdid.equals(((String[]) tag)[0])) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	/** Picks these users in the picker on top and presses done. */
	static void pick(String... fdids) throws Exception {
		Activity picker = Host.top();
		ListView rows = (ListView) picker.findViewById(R.id.customListView1);
		Host.idle(300);
		for (String fdid : fdids) {
			View row = row(rows, fdid);
			rows.performItemClick(row, rows.indexOfChild(row), 0);
		}
		shadowOf(picker).clickMenuItem(R.id.emptyid);
	}

	@Test
	public void membersAddKickAndOpen() throws Exception {
		StubServer stub = stub();
		Store.User bob = user(stub, "13800000122", "Bob");
		Store.User cat = user(stub, "13800000123", "Cat");
		Store.User dan = user(stub, "13800000124", "Dan");
		Store.User ann = stub.store.add("+86", "13800000121", "secret1");
		ann.name = "Ann";
		ann.friends.addAll(Arrays.asList(bob.fdid, cat.fdid, dan.fdid));
		Activity main = logIn(loginScreen(), "13800000121", "secret1");

		// A one-to-one chat with Bob; its settings' add tile picks Cat: a group of three.
		shadowOf(main).clickMenuItem(R.id.menu_chat_new);
		Activity share = Host.next(1000);
		((ListView) share.findViewById(R.id.message_list_view)).performItemClick(null, 0, 0);
		Host.next(1000);
		pick(bob.fdid);
		ChatMainView chat = (ChatMainView) Host.next(3000);
		assertEquals("Bob", title(chat));
		shadowOf(chat).clickMenuItem(R.id.imenu_chat_settings);
		Activity settings = Host.next(1000);
		assertEquals("add", settings.findViewById(R.id.chatFriendIcon2).getTag());
		settings.findViewById(R.id.chatFriendIcon2).performClick();
		Host.next(1000);
		pick(cat.fdid);
		assertTrue(waitFor(5000, () -> stub.dialogs.dialogs.size() == 1));
		ImApi.Dialog dialog = stub.dialogs.dialogs.values().iterator().next();
		assertEquals(Arrays.asList(ann.fdid, cat.fdid, bob.fdid), stub.dialogs.members(dialog.id));
		Host.idle(1000);
		assertTrue(Host.top() == settings);

		// The member list: Bob and Cat; a tap opens Bob's homepage.
		settings.findViewById(R.id.chatsetting_members).performClick();
		Activity members = Host.next(1000);
		assertTrue(members instanceof ChattingMemberListView);
		ListView list = (ListView) members.findViewById(R.id.chattingmember_list);
		Host.idle(300);
		assertEquals(2, list.getChildCount());
		assertEquals(cat.fdid, list.getChildAt(0).getTag());
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity homepage = Host.next(1000);
		assertTrue(homepage instanceof VellaniaUserMainInfo);
		assertEquals(bob.fdid, homepage.getIntent().getStringExtra("fdid"));
		back(homepage);
		Host.idle(500);

		// Add Dan, then kick Cat by a long press.
		shadowOf(members).clickMenuItem(R.id.action_chat_add);
		Host.next(1000);
		pick(dan.fdid);
		assertTrue(waitFor(5000, () -> stub.dialogs.members(dialog.id).contains(dan.fdid)));
		assertTrue(waitFor(3000, () -> list.getChildCount() == 3));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.three_button_allow).performClick();
		assertTrue(waitFor(5000, () -> !stub.dialogs.members(dialog.id).contains(cat.fdid)));
		assertTrue(waitFor(3000, () -> list.getChildCount() == 2));
		assertEquals(Arrays.asList(ann.fdid, bob.fdid, dan.fdid), stub.dialogs.members(dialog.id));

		// Back through the settings to the chat, which is now the group.
		back(members);
		Host.idle(1000);
		back(settings);
		Host.idle(1000);
		assertTrue(Host.top() == chat);
		assertEquals(dialog.id, chat.currentSession.dialogId);
		assertTrue(title(chat).endsWith("(3" + chat.getString(R.string.multi_chat_menu_number) + ")"));
	}
}
