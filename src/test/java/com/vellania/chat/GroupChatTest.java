package com.vellania.chat;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.engine.MessageCenter;
import com.vellania.host.Host;
import com.vellania.setting.AppSettingStore;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.socket.chatmodel.ChattingSessionStorage;
import com.vellania.stub.ImApi;
import com.vellania.stub.Store;
import com.vellania.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.chat.ChatTest.row;
import static com.vellania.chat.ChatTest.title;
import static com.vellania.chat.GroupDialogListTest.call;
import static com.vellania.chat.GroupMembersTest.pick;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C3: a group made from the friend picker opens in the chat; messages reach every member; a member
 * added from the settings clears the group's unread count when the server acks it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
	static Store.User user(StubServer stub, String phone, String name) {
		Store.User user = stub.store.add("+86", phone, "secret1");
		user.name = name;
		user.token = stub.store.newToken();
		return user;
	}

	/** From the main screen: new chat, the picker, the first two friends picked, done; the chat. */
	static Activity createGroup(Activity main) throws Exception {
		shadowOf(main).clickMenuItem(R.id.menu_chat_new);
		Activity share = Host.next(1000);
		((ListView) share.findViewById(R.id.message_list_view)).performItemClick(null, 0, 0);
		Activity picker = Host.next(1000);
		ListView rows = (ListView) picker.findViewById(R.id.customListView1);
		Host.idle(300);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		shadowOf(picker).clickMenuItem(R.id.emptyid);
		return Host.next(5000);
	}

	@Test
	public void createGroupAndTalk() throws Exception {
		StubServer stub = stub();
		Store.User bob = user(stub, "13800000092", "Bob");
		Store.User cat = user(stub, "13800000093", "Cat");
		Store.User dan = user(stub, "13800000094", "Dan");
		Store.User ann = stub.store.add("+86", "13800000091", "secret1");
		ann.name = "Ann";
		ann.friends.addAll(Arrays.asList(bob.fdid, cat.fdid, dan.fdid));
		Activity main = logIn(loginScreen(), "13800000091", "secret1");
		assertTrue(waitFor(15000, () -> stub.im.online.containsKey(ann.fdid)));
		int imPort = AppSettingStore.getInstance(main).getImServerNormal().getJSONObject("im").getInt("port");
		ImPeer bobPeer = new ImPeer(imPort, bob);
		ImPeer catPeer = new ImPeer(imPort, cat);

		// New chat -> the picker; Bob and Cat picked -> ApiIm::create -> the group's chat.
		Activity chat = createGroup(main);
		assertTrue(chat instanceof ChatMainView);
		assertEquals(1, stub.dialogs.dialogs.size());
		ImApi.Dialog dialog = stub.dialogs.dialogs.values().iterator().next();
		assertEquals(Arrays.asList(ann.fdid, bob.fdid, cat.fdid), stub.dialogs.members(dialog.id));
		assertEquals(dialog.id, ((ChatMainView) chat).currentSession.dialogId);
		assertTrue(title(chat).endsWith("(3" + chat.getString(R.string.multi_chat_menu_number) + ")"));

		// Ann's message reaches Bob and Cat; Bob's answer reaches Ann's group chat and Cat.
		((EditText) chat.findViewById(R.id.edit_message)).setText("hi all");
		chat.findViewById(R.id.button_more).performClick();
		for (ImPeer peer : new ImPeer[] { bobPeer, catPeer }) {
			JSONObject got = peer.next(10000);
			assertEquals(dialog.id, got.getString("dialogid"));
			assertEquals("hi all", new JSONObject(got.getString("content")).getString("text"));
		}
		bobPeer.send(new JSONObject().put("msgid", 5).put("action", 1).put("fdid", "").put("dialogid", dialog.id)
				.put("type", 0).put("content", new JSONObject().put("text", "hello group").toString()));
		ListView messages = (ListView) chat.findViewById(R.id.message_list);
		assertTrue(waitFor(5000, () -> messages.getChildCount() == 2));
		assertEquals("hello group", row(messages, 1).getData().content);
		assertEquals("hello group", new JSONObject(catPeer.next(10000).getString("content")).getString("text"));

		// Cat is taken out: the group's settings offer the add tile. Bob writes while Ann is there
		// (the row counts it); adding Dan brings the server's ack, which clears the count.
		assertEquals("success", call(stub, bob, "kick", "dialogid", dialog.id, "fdid", cat.fdid).getString("flag"));
		long session = ((ChatMainView) chat).currentSession.id;
		ChattingSessionStorage sessions = ChattingSessionStorage.getInstance(chat);
		assertTrue(waitFor(10000, () -> !sessions.getSessionById(session).members.toString().contains(cat.fdid)));
		shadowOf(chat).clickMenuItem(R.id.imenu_chat_settings);
		Activity settings = Host.next(1000);
		assertEquals("add", settings.findViewById(R.id.chatFriendIcon2).getTag());
		int unreadBefore = unread(main, session);
		bobPeer.send(new JSONObject().put("msgid", 6).put("action", 1).put("fdid", "").put("dialogid", dialog.id)
				.put("type", 0).put("content", new JSONObject().put("text", "still there?").toString()));
		assertTrue(waitFor(5000, () -> unread(main, session) == unreadBefore + 1));
		settings.findViewById(R.id.chatFriendIcon2).performClick();
		Host.next(1000);
		pick(dan.fdid);
		assertTrue(waitFor(5000, () -> stub.dialogs.members(dialog.id).contains(dan.fdid)));
		assertTrue(waitFor(3000, () -> unread(main, session) == 0));
	}

	/** The unread count the message list reads for the session's row. */
	static int unread(Context context, long session) {
		Cursor rows = MessageCenter.getInstance(context).queryMessages(null);
		int count = -1;
		while (rows.moveToNext()) {
			if (String.valueOf(session).equals(rows.getString(rows.getColumnIndex("mainlistid")))) {
				count = rows.getInt(rows.getColumnIndex("count"));
			}
		}
		rows.close();
		return count;
	}
}
