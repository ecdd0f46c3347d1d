package com.vellania.friends;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.friendsmodel.FindFriends;
import com.vellania.host.Host;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.profile.nearby.FriendsNearBy;
import com.vellania.stub.FriendApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P6: a location fix, ApiPosition::getPositionList, the sex filter from the action bar list, kept
 * for the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
	@Test
	public void peopleNearby() throws Exception {
		System.setProperty("baidu.location", "39.9000,116.4000,30");
		Store store = stub().store;
		Store.User bob = store.add("+86", "13300000012", "secret2");
		bob.name = "Bob";
		bob.sex = "1";
		Store.User cleo = store.add("+86", "13300000013", "secret3");
		cleo.name = "Cleo";
		cleo.sex = "2";
		Store.User dan = store.add("+86", "13300000014", "secret4");
		dan.name = "Dan";
		dan.sex = "1";
		Activity main = loggedIn("13300000011", "secret1");
		Store.User ann = store.users.get("+8613300000011");

		Activity find = Host.show(new Intent(main, FindFriends.class));
		find.findViewById(R.id.findfriends_main_view_nearby_layout).performClick();
		Activity nearby = Host.next(1000);
		assertTrue(nearby instanceof FriendsNearBy);
		Host.idle(1500);
		// Nobody else has reported a position yet.
		ListView list = (ListView) nearby.findViewById(com.vellania.profile.R.id.user_list);
		assertEquals("[]", rows(list));

		// Bob and Cleo report theirs; a refresh lists them nearest first (Dan never did), and Ann's
		// own fix is kept.
		FriendApi.of(bob.fdid).position = new double[] { 116.4000, 39.9180 };
		FriendApi.of(cleo.fdid).position = new double[] { 116.4000, 39.9090 };
		shadowOf(nearby).clickMenuItem(com.vellania.profile.R.id.refresh);
		Host.idle(1500);
		assertEquals("[Cleo 1001m, Bob 2002m]", rows(list));
		assertEquals(39.9000, FriendApi.of(ann.fdid).position[1], 1e-9);

		// Male only (the second entry of the action bar list), then female only.
		((ActionBarActivity) nearby).getSupportActionBar().setSelectedNavigationItem(1);
		Host.idle(1500);
		assertEquals("[Bob 2002m]", rows(list));
		((ActionBarActivity) nearby).getSupportActionBar().setSelectedNavigationItem(2);
		Host.idle(1500);
		assertEquals("[Cleo 1001m]", rows(list));

		// A tap opens the user's homepage.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity home = Host.next(2000);
		assertTrue(home instanceof VellaniaUserMainInfo);
		assertEquals(cleo.fdid, home.getIntent().getStringExtra("fdid"));

		// Left with "female" chosen, the screen opens again with that filter.
		home.finish();
		nearby.finish();
		Host.idle(500);
		find.findViewById(R.id.findfriends_main_view_nearby_layout).performClick();
		nearby = Host.next(1000);
		Host.idle(1500);
		assertEquals(2, ((ActionBarActivity) nearby).getSupportActionBar().getSelectedNavigationIndex());
		assertEquals("[Cleo 1001m]", rows((ListView) nearby.findViewById(com.vellania.profile.R.id.user_list)));
	}

	static String rows(ListView list) {
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(com.vellania.profile.R.id.userinfo_tv_nickname)).getText()
					+ " " + ((TextView) list.getChildAt(i).findViewById(com.vellania.profile.R.id.userinfo_tv_range)).getText());
		}
		return rows.toString();
	}
}
