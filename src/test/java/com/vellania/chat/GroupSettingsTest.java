package com.vellania.chat;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.socket.chatmodel.ChatListStorage;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.socket.chatmodel.ChattingInfoSetting;
import com.vellania.socket.chatmodel.ChattingSessionStorage;
import com.vellania.socket.chatmodel.DialogInfo;
import com.vellania.stub.ImApi;
import com.vellania.stub.Store;
import com.vellania.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.chat.GroupChatTest.createGroup;
import static com.vellania.chat.GroupChatTest.user;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C3: a group's settings (ChattingInfoSetting): flags, avatars, clear history, leave. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {
	static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void changeSettingsClearAndLeave() throws Exception {
		StubServer stub = stub();
		Store.User bob = user(stub, "13800000102", "Bob");
		Store.User cat = user(stub, "13800000103", "Cat");
		Store.User ann = stub.store.add("+86", "13800000101", "secret1");
		ann.name = "Ann";
		ann.friends.addAll(Arrays.asList(bob.fdid, cat.fdid));
		Activity main = logIn(loginScreen(), "13800000101", "secret1");
		assertTrue(waitFor(15000, () -> stub.im.online.containsKey(ann.fdid)));
		ChatMainView chat = (ChatMainView) createGroup(main);
		ImApi.Dialog dialog = stub.dialogs.dialogs.values().iterator().next();
		((EditText) chat.findViewById(R.id.edit_message)).setText("hi all");
		chat.findViewById(R.id.button_more).performClick();
		ChatListStorage messages = ChatListStorage.getInstance(chat);
		long session = chat.currentSession.id;
		assertTrue(waitFor(5000, () -> messages.getSessionCursor(session).getCount() == 1));

		// The settings screen shows the two other members' avatars and the member count.
		shadowOf(chat).clickMenuItem(R.id.imenu_chat_settings);
		Activity settings = Host.next(1000);
		assertTrue(settings instanceof ChattingInfoSetting);
		assertEquals(bob.fdid, settings.findViewById(R.id.chatFriendIcon1).getTag());
		assertEquals(cat.fdid, settings.findViewById(R.id.chatFriendIcon2).getTag());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.chatFriendIcon2).getVisibility());
		assertEquals("3" + settings.getString(R.string.friendTotalNum), ((TextView) settings.findViewById(R.id.member_count_view)).getText().toString());

		// Mute, hide names, hide app icons: each row flips its switch and the server keeps it.
		JSONObject flags = dialog.members.get(ann.fdid);
		settings.findViewById(R.id.chatsetting_notify).performClick();
		assertTrue(waitFor(5000, () -> "0".equals(flags.getString("remind"))));
		settings.findViewById(R.id.chatsetting_sticky).performClick();
		assertTrue(waitFor(5000, () -> "0".equals(flags.getString("ifname"))));
		settings.findViewById(R.id.chatsetting_icon_show).performClick();
		assertTrue(waitFor(5000, () -> "0".equals(flags.getString("ifapp"))));
		Host.idle(500);
		for (int id : new int[] { R.id.btnUnitNotificationDisturb, R.id.btnUnitName, R.id.btnUnitImage }) {
			assertFalse(((Switch) settings.findViewById(id)).isChecked());
		}

		// Clear history (local only), then back: the chat reads the new flags.
		settings.findViewById(R.id.chatsetting_clear_history).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.three_button_allow).performClick();
		assertEquals(0, messages.getSessionCursor(session).getCount());
		back(settings);
		Host.idle(1000);
		assertTrue(Host.top() == chat);
		DialogInfo stored = ChattingSessionStorage.getInstance(chat).getSessionById(session);
		assertFalse(stored.notify || stored.showName || stored.showFromIcon);
		assertFalse(chat.currentSession.showName || chat.currentSession.showFromIcon);

		// Leave: ApiIm::delDialog, the session is gone and the chat closes.
		shadowOf(chat).clickMenuItem(R.id.imenu_chat_settings);
		settings = Host.next(1000);
		settings.findViewById(R.id.chatsetting_leave).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.three_button_allow).performClick();
		assertTrue(waitFor(5000, () -> !stub.dialogs.members(dialog.id).contains(ann.fdid)));
		Host.idle(1000);
		assertTrue(chat.isFinishing());
		assertEquals(-1, ChattingSessionStorage.getInstance(chat).findSessionId(null, null, dialog.id));
		assertTrue(Host.top() == main);
	}
}
