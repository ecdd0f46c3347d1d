package com.vellania.friends;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.friendsmodel.BlackListMainView;
import com.vellania.host.Host;
import com.vellania.setting.VellaniaPrivacySetting;
import com.vellania.stub.FriendApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P7: the blacklist from the privacy settings (getBlackList), and removing a user (delBlackList). */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {
	@Test
	public void listAndRemove() throws Exception {
		Store store = stub().store;
		Store.User bob = store.add("+86", "13900000012", "secret2");
		bob.name = "Bob";
		Store.User carl = store.add("+86", "13900000013", "secret3");
		carl.name = "Carl";
		Activity main = loggedIn("13900000011", "secret1");
		Store.User ann = store.users.get("+8613900000011");
		FriendApi.of(ann.fdid).blacklist.add(bob.fdid);
		FriendApi.of(ann.fdid).blacklist.add(carl.fdid);

		((com.vellania.core.VellaniaActionBarActivity) main).openDrawer();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer_listview);
		drawer.performItemClick(drawer.getChildAt(1), 1, 0);
		Activity privacy = Host.next(2000);
		assertTrue(privacy instanceof VellaniaPrivacySetting);
		privacy.findViewById(R.id.privacy_blacklist).performClick();
		Activity black = Host.next(2000);
		assertTrue(black instanceof BlackListMainView);
		Host.idle(1000);
		ListView list = (ListView) black.findViewById(R.id.friends_contact_main_list);
		assertEquals("[Bob, Carl]", names(list));

		// Remove Bob.
		int bobRow = names(list).startsWith("[Bob") ? 0 : 1;
		list.getChildAt(bobRow).findViewById(R.id.remove_button).performClick();
		Host.idle(1000);
		assertEquals("[" + carl.fdid + "]", FriendApi.of(ann.fdid).blacklist.toString());
		assertEquals("[Carl]", names(list));

		// Carl was taken off on another device: the server refuses, the list stays.
		FriendApi.of(ann.fdid).blacklist.clear();
		list.getChildAt(0).findViewById(R.id.remove_button).performClick();
		Host.idle(1000);
		assertEquals(black.getString(R.string.netessionerror), toast());
		assertEquals("[Carl]", names(list));
	}

	static String names(ListView list) {
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.append(i == 0 ? "" : ", ").append(((TextView) list.getChildAt(i).findViewById(R.id.nickname)).getText());
		}
		return "[" + names + "]";
	}
}
