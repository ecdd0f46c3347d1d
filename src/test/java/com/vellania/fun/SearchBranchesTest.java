package com.vellania.fun;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static com.vellania.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P14 branches: a blank word is refused in the panel; a word nobody matches hides the list (the
 * server's recommendations are not shown); a refused session ends the search with its tip.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBranchesTest {
	@Test
	public void blankNoMatchAndRefused() throws Exception {
		Store store = stub().store;
		store.add("+86", "13500000032", "secret2").name = "Ann";
		Activity main = loggedIn("13500000031", "secret1");
		Store.User me = store.users.get("+8613500000031");
		Host.idle(1000);

		main.findViewById(R.id.radar_view).performClick();
		Host.idle(500);
		type(main, R.id.et_search_content, "   ");
		main.findViewById(R.id.refresh).performClick();
		Host.idle(300);
		assertEquals(main.getString(R.string.hot_input), toast());
		assertNull(shadowOf(Host.app()).getNextStartedActivity());

		Host.idle(1000);
		type(main, R.id.et_search_content, "chess");
		main.findViewById(R.id.refresh).performClick();
		Activity search = Host.next(1000);
		Host.idle(1500);
		ListView list = (ListView) search.findViewById(R.id.lv_search_list);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, search.findViewById(R.id.search_list_container).getVisibility());
		search.finish();
		Host.idle(1000);

		me.token = "signed in elsewhere";
		type(main, R.id.et_search_content, "Ann");
		main.findViewById(R.id.refresh).performClick();
		search = Host.next(1000);
		Host.idle(1500);
		assertEquals(search.getString(R.string.search_failed), toast());
		assertTrue(search.isFinishing());
	}
}
