package com.vellania.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.friendsmodel.AddFriends;
import com.vellania.friendsmodel.FindFriends;
import com.vellania.friendsmodel.SearchFriends;
import com.vellania.host.Host;
import com.vellania.stub.FriendApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static com.vellania.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * P2: FindFriends and AddFriends lead to SearchFriends; search by phone (searchFriend), add
 * (addFriend), the verification message in FeedbackDialog; no result and already-friends.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {
	@Test
	public void searchAndAdd() throws Exception {
		Store store = stub().store;
		Store.User bob = store.add("+86", "13600000002", "secret2");
		bob.name = "Bob";
		Store.User carl = store.add("+86", "13600000003", "secret3");
		carl.name = "Carl";
		carl.addFriendSetting = false;
		Activity main = loggedIn("13600000001", "secret1");
		Store.User ann = store.users.get("+8613600000001");

		// Nothing in the app starts FindFriends: it is started as a launcher would.
		Activity find = Host.show(new Intent(main, FindFriends.class));
		find.findViewById(R.id.findfriends_main_view_addfriends_layout).performClick();
		Activity add = Host.next(1000);
		assertTrue(add instanceof AddFriends);
		add.findViewById(R.id.addfriends_main_view_SearchPhone_layout).performClick();
		Activity search = Host.next(1000);
		assertTrue(search instanceof SearchFriends);

		// No such user.
		type(search, R.id.input_phone, "13699999999");
		search.findViewById(R.id.search_button).performClick();
		Host.idle(1000);
		assertEquals(search.getString(R.string.no_search_contacts), toast());

		// Bob wants a verification message: FeedbackDialog sends it.
		type(search, R.id.input_phone, "13600000002");
		search.findViewById(R.id.search_button).performClick();
		Host.idle(1000);
		ListView list = (ListView) search.findViewById(R.id.friend_list);
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
		list.getChildAt(0).findViewById(R.id.remove_button).performClick();
		Host.idle(1000);
		Dialog feedback = dialog();
		enter(feedback, R.id.feedback_input, "Hi Bob, it is Ann");
		feedback.findViewById(R.id.three_button_allow).performClick();
		Host.idle(1000);
		assertEquals("Hi Bob, it is Ann", FriendApi.of(bob.fdid).requests.get(ann.fdid));
		assertEquals(search.getString(R.string.friend_ok), toast());

		// Carl takes anyone: added at once; adding him again is refused as already friends.
		type(search, R.id.input_phone, "13600000003");
		search.findViewById(R.id.search_button).performClick();
		Host.idle(1000);
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		list.getChildAt(0).findViewById(R.id.remove_button).performClick();
		Host.idle(1000);
		assertTrue(ann.friends.contains(carl.fdid) && carl.friends.contains(ann.fdid));
		list.getChildAt(0).findViewById(R.id.remove_button).performClick();
		Host.idle(1000);
		assertEquals(search.getString(R.string.failed_to_add).replace("%", "Carl"), toast());

		// Leaving while a search is under way: its answer comes to a closed screen.
		type(search, R.id.input_phone, "13600000002");
		search.findViewById(R.id.search_button).performClick();
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle(1000);
		assertTrue(search.isDestroyed());
	}

	static void enter(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}
}
