package com.vellania.chat;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.setting.AppSettingStore;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.socket.chatmodel.ChatItemView;
import com.vellania.socket.chatmodel.ChatMainFragment;
import com.vellania.stub.StubServer;
import com.vellania.stub.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.chat.ChatTest.status;
import static com.vellania.chat.NotifyTest.row;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C6: the chat inside the main screen (ChatMainFragment), opened from a conversation row. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
	@Test
	public void chatInsideTheMainScreen() throws Exception {
		StubServer stub = stub();
		Store.User bob = stub.store.add("+86", "13800000052", "secret2");
		bob.name = "Bob";
		bob.token = stub.store.newToken();
		Store.User ann = stub.store.add("+86", "13800000051", "secret1");
		ann.name = "Ann";
		ann.friends.add(bob.fdid);
		bob.friends.add(ann.fdid);
		Activity main = logIn(loginScreen(), "13800000051", "secret1");
		assertTrue(waitFor(15000, () -> stub.im.online.containsKey(ann.fdid)));
		int imPort = AppSettingStore.getInstance(main).getImServerNormal().getJSONObject("im").getInt("port");
		ImPeer peer = new ImPeer(imPort, bob);
		peer.next(0);

		// Bob writes; his conversation row opens the chat in the main screen.
		peer.say(ann.fdid, 1, "hello Ann");
		ListView sessions = (ListView) main.findViewById(R.id.common_pull_listview);
		assertTrue(waitFor(10000, () -> row(sessions, "hello Ann") != null));
		View conversation = row(sessions, "hello Ann");
		sessions.performItemClick(conversation, sessions.indexOfChild(conversation) + sessions.getFirstVisiblePosition(), 0);
		Host.idle(1000);
		assertTrue(Host.top() == main);
		ListView messages = (ListView) main.findViewById(R.id.chat_main_listview);
		assertTrue(waitFor(5000, () -> messages.getChildCount() == 1));
		assertEquals("hello Ann", ((ChatItemView) messages.getChildAt(0)).getData().content);
		assertEquals("Bob", ChatTest.title(main));

		// Ann answers from the fragment's footer; Bob gets it and the row shows sent.
		View footer = main.findViewById(R.id.chat_main_input_view);
		footer.findViewById(R.id.button_voice).performClick();
		((EditText) footer.findViewById(R.id.edit_message)).setText("hi Bob");
		footer.findViewById(R.id.button_more).performClick();
		JSONObject got = peer.next(10000);
		assertEquals("hi Bob", new JSONObject(got.getString("content")).getString("text"));
		assertTrue(waitFor(5000, () -> status(messages, 1) == ChatConstants.STATE_SENT));

		// Bob types: the title shows it.
		peer.send(new JSONObject().put("msgid", -13).put("action", 13).put("status", 1).put("fdid", ann.fdid).put("dialogid", ""));
		assertTrue(waitFor(5000, () -> main.getString(R.string.Chat_Title_Typing).equals(ChatTest.title(main))));
	}
}
