package com.vellania.friends;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.friendsmodel.VellaniaSelectFriendActivity;
import com.vellania.host.Host;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1: the friend list from the drawer, fed by ApiFriend::getFriendList at login. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {
	@Test
	public void friendListFromDrawer() throws Exception {
		Store store = stub().store;
		Store.User bob = store.add("+86", "13500000002", "secret2");
		bob.name = "Bob";
		Store.User carl = store.add("+86", "13500000003", "secret3");
		carl.name = "Carl";
		Store.User ann = store.add("+86", "13500000001", "secret1");
		ann.name = "Ann";
		ann.friends.add(carl.fdid);
		ann.friends.add(bob.fdid);
		Activity main = logIn(loginScreen(), "13500000001", "secret1");
		((com.vellania.core.VellaniaActionBarActivity) main).openDrawer();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer_listview);
		drawer.performItemClick(drawer.getChildAt(0), 0, 0);
		Activity list = Host.next(2000);
		assertTrue(list instanceof VellaniaSelectFriendActivity);
		Host.idle(500);
		ListView rows = (ListView) list.findViewById(R.id.customListView1);
		assertEquals("[New friends, Bob, Carl]", names(rows));

		// Long press: the menu's third item deletes the friend (ApiFriend::delFriend).
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(2), 2, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Host.idle(1000);
		assertFalse(ann.friends.contains(carl.fdid));
		assertFalse(carl.friends.contains(ann.fdid));
		assertEquals("[New friends, Bob]", names(rows));

		// A tap opens the friend's homepage.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Activity home = Host.next(2000);
		assertTrue(home instanceof VellaniaUserMainInfo);
		assertEquals(bob.fdid, home.getIntent().getStringExtra("fdid"));
	}

	static String names(ListView rows) {
		rows.measure(480, 800);
		rows.layout(0, 0, 480, 800);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.add(((TextView) rows.getChildAt(i).findViewById(R.id.FriendLabel)).getText().toString());
		}
		return names.toString();
	}
}
