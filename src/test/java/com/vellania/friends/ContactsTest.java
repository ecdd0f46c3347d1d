package com.vellania.friends;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.friendsmodel.AddFriends;
import com.vellania.friendsmodel.FriendsContactView;
import com.vellania.host.Host;
import com.vellania.profile.VellaniaSimpleUserInfo;
import com.vellania.stub.FriendApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import java.util.ArrayList;
import java.util.List;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P4: the address book is read (ContactSynchronizer) and uploaded (uploadContacts); a registered
 * number shows as a user (getFriendInfoByMobile) to add, another gets an SMS invite.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	@Test
	public void matchContacts() throws Exception {
		Store store = stub().store;
		Store.User bob = store.add("+86", "13200000012", "secret2");
		bob.name = "Bob";
		bob.addFriendSetting = false;
		AddressBook.phones.add(new String[] { "Bobby", "132 0000 0012" });
		AddressBook.phones.add(new String[] { "Zoe", "13200000099" });
		Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
		// A phone that sends SMS: its SMS service picks subscription 1.
		ISms smsService = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(proxy, method, args) -> method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null);
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", smsService);
		Activity main = loggedIn("13200000011", "secret1");
		Store.User ann = store.users.get("+8613200000011");

		shadowOf(main).clickMenuItem(R.id.menu_chat_invite_friends);
		Activity add = Host.next(1000);
		assertTrue(add instanceof AddFriends);
		add.findViewById(R.id.addfriends_main_view_Contacts_layout).performClick();
		Activity contacts = Host.next(1000);
		assertTrue(contacts instanceof FriendsContactView);
		Host.idle(1500);
		assertEquals("{13200000012=Bobby, 13200000099=Zoe}", FriendApi.of(ann.fdid).contacts.toString());
		ListView list = (ListView) contacts.findViewById(R.id.list_view);
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		assertEquals(2, list.getChildCount());

		// Bob is registered: he shows as a user and is added.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity user = Host.next(1000);
		assertTrue(user instanceof VellaniaSimpleUserInfo);
		Host.idle(1000);
		assertEquals("Bob", ((TextView) user.findViewById(R.id.simpleuser_nickname_txt)).getText().toString());
		user.findViewById(R.id.simpleuser_add_btn).performClick();
		Host.idle(1000);
		assertTrue(ann.friends.contains(bob.fdid));
		assertFalse(user.findViewById(R.id.simpleuser_add_btn).isEnabled());
		user.finish();
		Host.idle(500);

		// Zoe is not: an SMS invites her, the edited text with the invitation link.
		list.performItemClick(list.getChildAt(1), 1, 0);
		user = Host.next(1000);
		Host.idle(1000);
		user.findViewById(R.id.simpleuser_add_btn).performClick();
		Dialog sms = dialog();
		((TextView) sms.findViewById(R.id.ContentEdit)).setText("Join me");
		sms.findViewById(R.id.three_button_allow).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13200000099", sent.getDestinationAddress());
		assertEquals("Join mehttp://www.funchat.example/download", sent.getText());
	}
}
