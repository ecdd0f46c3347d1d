package com.vellania.fun;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.stub.FriendApi;
import com.vellania.stub.FunApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P14: a word typed in the hot-search panel opens SearchActivity, which takes a location fix and
 * asks ApiFun::searchUser: matching users with their distance; sorted nearest first from the menu;
 * the title opens SearchTitleDialog and a row the user's homepage.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleSearchTest {
	@Test
	public void searchPeople() throws Exception {
		System.setProperty("baidu.location", "39.9000,116.4000,30");
		Store store = stub().store;
		Store.User ann = store.add("+86", "13500000012", "secret2");
		ann.name = "Ann";
		ann.signature = "I like tennis";
		Store.User ben = store.add("+86", "13500000013", "secret3");
		ben.name = "Ben";
		ben.signature = "Tennis on Sundays";
		store.add("+86", "13500000014", "secret4").name = "Cid";
		FriendApi.of(ann.fdid).position = new double[] { 116.4000, 39.9180 };
		FriendApi.of(ben.fdid).position = new double[] { 116.4000, 39.9090 };
		Activity main = loggedIn("13500000011", "secret1");
		Host.idle(1000);

		main.findViewById(R.id.radar_view).performClick();
		Host.idle(500);
		type(main, R.id.et_search_content, " tennis ");
		main.findViewById(R.id.refresh).performClick();
		Activity search = Host.next(1000);
		assertTrue(search instanceof SearchActivity);
		Host.idle(1500);
		ListView list = (ListView) search.findViewById(R.id.lv_search_list);
		assertEquals("[Ann 2002m I like tennis, Ben 1001m Tennis on Sundays]", rows(list));
		assertEquals(1, (int) FunApi.searches.get("tennis"));
		assertEquals(39.9000, FriendApi.of(store.users.get("+8613500000011").fdid).position[1], 1e-9);

		shadowOf(search).clickMenuItem(R.id.sort_nearest);
		Host.idle(1500);
		assertEquals("[Ben 1001m Tennis on Sundays, Ann 2002m I like tennis]", rows(list));

		list.getChildAt(0).findViewById(R.id.title).performClick();
		Dialog card = dialog();
		assertTrue(card instanceof SearchTitleDialog);
		assertEquals("\t\t\tTennis on Sundays", ((TextView) card.findViewById(R.id.title)).getText().toString());
		card.dismiss();

		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity home = Host.next(2000);
		assertTrue(home instanceof VellaniaUserMainInfo);
		assertEquals(ben.fdid, home.getIntent().getStringExtra("fdid"));
	}

	static String rows(ListView list) {
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(text(list, i, R.id.TextView_name) + " " + text(list, i, R.id.TextView_distance) + " " + text(list, i, R.id.title));
		}
		return rows.toString();
	}

	static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}
}
