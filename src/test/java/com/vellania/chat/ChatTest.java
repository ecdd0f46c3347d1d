package com.vellania.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.VellaniaActionBarActivity;
import com.vellania.host.Host;
import com.vellania.setting.AppSettingStore;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.socket.chatmodel.ChatItemView;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.stub.StubServer;
import com.vellania.stub.Store;
import com.vellania.ui.tables.LookupTables;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C2: one-to-one chat with a friend in ChatMainView. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	static GridView grid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView grid = grid(((ViewGroup) view).getChildAt(i));
			if (grid != null) {
				return grid;
			}
		}
		return null;
	}

	static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.ab_title)).getText().toString();
	}

	static ChatItemView row(ListView list, int index) {
		return (ChatItemView) list.getChildAt(index - list.getFirstVisiblePosition());
	}

	static int status(ListView list, int index) {
		ChatItemView row = row(list, index);
		return row == null ? -1 : row.getData().status;
	}

	static View conversation(ListView list, long session) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (String.valueOf(session).equals(list.getChildAt(i).getTag())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void chatWithAFriend() throws Exception {
		StubServer stub = stub();
		Store.User bob = stub.store.add("+86", "13800000032", "secret2");
		bob.name = "Bob";
		bob.token = stub.store.newToken();
		Store.User ann = stub.store.add("+86", "13800000031", "secret1");
		ann.name = "Ann";
		ann.friends.add(bob.fdid);
		bob.friends.add(ann.fdid);
		Activity main = logIn(loginScreen(), "13800000031", "secret1");
		assertTrue(waitFor(15000, () -> stub.im.online.containsKey(ann.fdid)));
		int imPort = AppSettingStore.getInstance(main).getImServerNormal().getJSONObject("im").getInt("port");
		ImPeer peer = new ImPeer(imPort, bob);
		peer.next(0);

		// Open the chat from the friend list (long press, first menu item).
		((VellaniaActionBarActivity) main).openDrawer();
		((ListView) main.findViewById(R.id.left_drawer_listview)).performItemClick(null, 0, 0);
		Activity friends = Host.next(3000);
		ListView list = (ListView) friends.findViewById(R.id.customListView1);
		Host.idle(500);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).getTag() instanceof String[]) {
				list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, 0);
			}
		}
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Activity chat = Host.next(3000);
		assertTrue(chat instanceof ChatMainView);
		assertEquals("Bob", title(chat));

		// An emoticon and text: Bob sees Ann typing, then gets the message; the row shows sent
		// once the server acks it.
		chat.findViewById(R.id.button_emoticon).performClick();
		Host.idle(300);
		GridView emoticons = grid(chat.findViewById(R.id.emoticonpanel));
		emoticons.performItemClick(emoticons.getChildAt(0), 0, 0);
		EditText input = (EditText) chat.findViewById(R.id.edit_message);
		input.append("hi Bob");
		String sent = new String(LookupTables.charTable[0]) + "hi Bob";
		assertEquals(sent, input.getText().toString());
		chat.findViewById(R.id.button_more).performClick();
		assertEquals(1, peer.next(10013).getInt("status"));
		JSONObject got = peer.next(10000);
		assertEquals(ann.fdid, got.getString("cfdid"));
		assertEquals(sent, new JSONObject(got.getString("content")).getString("text"));
		ListView messages = (ListView) chat.findViewById(R.id.message_list);
		assertTrue(waitFor(5000, () -> status(messages, 0) == ChatConstants.STATE_SENT));
		assertEquals(View.GONE, row(messages, 0).findViewById(R.id.item_text_loading).getVisibility());
		assertEquals(View.GONE, row(messages, 0).findViewById(R.id.item_text_retry).getVisibility());

		// Bob types (shown in the title) and answers.
		peer.send(new JSONObject().put("msgid", -13).put("action", 13).put("status", 1).put("fdid", ann.fdid).put("dialogid", ""));
		assertTrue(waitFor(5000, () -> chat.getString(R.string.Chat_Title_Typing).equals(title(chat))));
		peer.send(new JSONObject().put("msgid", -13).put("action", 13).put("status", 4).put("fdid", ann.fdid).put("dialogid", ""));
		assertTrue(waitFor(5000, () -> "Bob".equals(title(chat))));
		peer.say(ann.fdid, 1, "hello Ann");
		assertTrue(waitFor(5000, () -> messages.getChildCount() == 2));
		assertEquals("hello Ann", row(messages, 1).getData().content);

		// Without an ack (the packet is lost) the row fails; resend from the row menu sends it.
		stub.im.losing.add(ann.fdid);
		input.setText("still there?");
		chat.findViewById(R.id.button_more).performClick();
		assertTrue(waitFor(10000, () -> status(messages, 2) == ChatConstants.STATE_RECEIVED));
		assertEquals(View.VISIBLE, row(messages, 2).findViewById(R.id.item_text_retry).getVisibility());
		stub.im.losing.remove(ann.fdid);
		row(messages, 2).findViewById(R.id.item_text_content).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(chat.getString(R.string.item_menu_resend), menu.getListView().getAdapter().getItem(2));
		shadowOf(menu).clickOnItem(2);
		assertEquals("still there?", new JSONObject(peer.next(10000).getString("content")).getString("text"));
		assertTrue(waitFor(5000, () -> status(messages, 2) == ChatConstants.STATE_SENT));

		// Copy Bob's text; delete Ann's first message.
		row(messages, 1).findViewById(R.id.item_chat_content).performLongClick();
		menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(chat.getString(R.string.item_menu_copy), menu.getListView().getAdapter().getItem(1));
		shadowOf(menu).clickOnItem(1);
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello Ann", clipboard.getText().toString());
		row(messages, 0).findViewById(R.id.item_text_content).performLongClick();
		menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(chat.getString(R.string.item_menu_delete), menu.getListView().getAdapter().getItem(0));
		shadowOf(menu).clickOnItem(0);
		assertTrue(waitFor(3000, () -> messages.getChildCount() == 2));
		assertEquals("hello Ann", row(messages, 0).getData().content);

		// Back on the main screen, a message from Bob shows in his conversation row with an unread
		// count, and the phone vibrates.
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle(1000);
		assertTrue(Host.top() == friends);
		friends.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle(1000);
		assertTrue(Host.top() == main);
		peer.say(ann.fdid, 2, "see you");
		ListView sessions = (ListView) main.findViewById(R.id.common_pull_listview);
		long session = ((ChatMainView) chat).currentSession.id;
		assertTrue(waitFor(5000, () -> conversation(sessions, session) != null
				&& ((TextView) conversation(sessions, session).findViewById(R.id.emojitextview1)).getText().toString().contains("see you")));
		assertEquals(View.VISIBLE, conversation(sessions, session).findViewById(R.id.imageview).getVisibility());
		assertArrayEquals(new long[] { 1000, 500 }, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

		// A long text (over 10 KB) that reaches the phone in two pieces still arrives whole.
		stub.im.slow.add(ann.fdid);
		String longText = "long " + "x".repeat(12000);
		peer.say(ann.fdid, 3, longText);
		assertTrue(waitFor(5000, () -> ((TextView) conversation(sessions, session).findViewById(R.id.emojitextview1)).getText().toString().contains("long xxx")));
	}
}
