package com.vellania.chat;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.socket.chatmodel.ChatMainView;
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
import static com.vellania.TestApp.toast;
import static com.vellania.chat.GroupChatTest.createGroup;
import static com.vellania.chat.GroupChatTest.user;
import static com.vellania.chat.GroupDialogListTest.call;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C3: settings of a group Ann was removed from: the server answers notmember and nothing changes. */
@RunWith(RobolectricTestRunner.class)
public class GroupRefusalTest {
	@Test
	public void notAMemberAnyMore() throws Exception {
		StubServer stub = stub();
		Store.User bob = user(stub, "13800000142", "Bob");
		Store.User cat = user(stub, "13800000143", "Cat");
		Store.User ann = stub.store.add("+86", "13800000141", "secret1");
		ann.name = "Ann";
		ann.friends.addAll(Arrays.asList(bob.fdid, cat.fdid));
		Activity main = logIn(loginScreen(), "13800000141", "secret1");
		assertTrue(waitFor(15000, () -> stub.im.online.containsKey(ann.fdid)));
		ChatMainView chat = (ChatMainView) createGroup(main);
		ImApi.Dialog dialog = stub.dialogs.dialogs.values().iterator().next();
		shadowOf(chat).clickMenuItem(R.id.imenu_chat_settings);
		Activity settings = Host.next(1000);
		assertEquals("success", call(stub, bob, "kick", "dialogid", dialog.id, "fdid", ann.fdid).getString("flag"));

		// Mute: refused, with the tip, and the switch goes back on.
		Switch notify = (Switch) settings.findViewById(R.id.btnUnitNotificationDisturb);
		settings.findViewById(R.id.chatsetting_notify).performClick();
		assertTrue(waitFor(5000, () -> settings.getString(R.string.session_has_been_dismissed_tips).equals(toast())));
		Host.idle(500);
		assertTrue(notify.isChecked());

		// Rename: refused; the stored name shows again.
		settings.findViewById(R.id.chatsetting_name).performClick();
		Activity edit = Host.next(1000);
		((EditText) edit.findViewById(R.id.vellania_et_input)).setText("Weekend");
		shadowOf(edit).clickMenuItem(R.id.action_room_namesave);
		assertTrue(waitFor(5000, () -> settings.getString(R.string.title_setting_switched_failed_tips).equals(toast())));
		assertEquals(chat.currentSession.name, ((TextView) settings.findViewById(R.id.chatGroupName)).getText().toString());
		assertEquals("", dialog.subject);

		// Leave: refused; the screen and the chat stay.
		settings.findViewById(R.id.chatsetting_leave).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.three_button_allow).performClick();
		assertTrue(waitFor(5000, () -> settings.getString(R.string.session_not_exist_tips).equals(toast())));
		assertFalse(settings.isFinishing());
		assertFalse(chat.isFinishing());
	}
}
