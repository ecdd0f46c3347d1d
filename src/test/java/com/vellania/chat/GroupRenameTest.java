package com.vellania.chat;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.socket.chatmodel.ChattingRoomNameEdit;
import com.vellania.stub.ImApi;
import com.vellania.stub.Store;
import com.vellania.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.chat.ChatTest.conversation;
import static com.vellania.chat.ChatTest.title;
import static com.vellania.chat.GroupChatTest.createGroup;
import static com.vellania.chat.GroupChatTest.user;
import static com.vellania.chat.GroupSettingsTest.back;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C3: rename a group (ChattingRoomNameEdit, ApiIm::setDialogSubject): the chat and the list show it. */
@RunWith(RobolectricTestRunner.class)
public class GroupRenameTest {
	@Test
	public void renameGroup() throws Exception {
		StubServer stub = stub();
		Store.User bob = user(stub, "13800000112", "Bob");
		Store.User cat = user(stub, "13800000113", "Cat");
		Store.User ann = stub.store.add("+86", "13800000111", "secret1");
		ann.name = "Ann";
		ann.friends.addAll(Arrays.asList(bob.fdid, cat.fdid));
		Activity main = logIn(loginScreen(), "13800000111", "secret1");
		assertTrue(waitFor(15000, () -> stub.im.online.containsKey(ann.fdid)));
		ChatMainView chat = (ChatMainView) createGroup(main);
		ImApi.Dialog dialog = stub.dialogs.dialogs.values().iterator().next();
		((EditText) chat.findViewById(R.id.edit_message)).setText("hi all");
		chat.findViewById(R.id.button_more).performClick();
		Host.idle(1000);

		shadowOf(chat).clickMenuItem(R.id.imenu_chat_settings);
		Activity settings = Host.next(1000);
		settings.findViewById(R.id.chatsetting_name).performClick();
		Activity edit = Host.next(1000);
		assertTrue(edit instanceof ChattingRoomNameEdit);
		((EditText) edit.findViewById(R.id.vellania_et_input)).setText("Weekend");
		shadowOf(edit).clickMenuItem(R.id.action_room_namesave);
		Host.idle(1000);
		assertTrue(Host.top() == settings);
		assertTrue(waitFor(5000, () -> "Weekend".equals(dialog.subject)));
		assertEquals("Weekend", ((TextView) settings.findViewById(R.id.chatGroupName)).getText().toString());

		back(settings);
		Host.idle(1000);
		assertTrue(title(chat).startsWith("Weekend("));
		back(chat);
		Host.idle(1000);
		assertTrue(Host.top() == main);
		ListView sessions = (ListView) main.findViewById(R.id.common_pull_listview);
		long session = chat.currentSession.id;
		assertTrue(waitFor(5000, () -> conversation(sessions, session) != null && "Weekend".equals(
				((TextView) conversation(sessions, session).findViewById(R.id.emojitextview)).getText().toString())));
	}
}
