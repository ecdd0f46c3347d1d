package com.vellania.share;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.text;
import static com.vellania.TestApp.toast;
import static com.vellania.share.Share.back;
import static com.vellania.share.Share.compose;
import static com.vellania.share.Share.content;
import static com.vellania.share.Share.openDrafts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F4/F6 with the network down: the composer does not send but keeps the post as a draft.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDraftTest {
	@Test
	public void offlinePostBecomesDraft() throws Exception {
		Activity main = loggedIn("13400000021", "offline1");
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(connectivity);

		Activity composer = compose(main, "Written on the train");
		network.setActiveNetworkInfo(null);
		shadowOf(composer).clickMenuItem(R.id.menu_do_action);
		Host.idle(1000);
		assertEquals(text(composer, R.string.online_sharemood_msg), toast());
		assertFalse(composer.isFinishing());
		back(composer).findViewById(R.id.three_button_allow).performClick();
		Host.idle(200);
		assertTrue(composer.isFinishing());
		assertTrue(stub().shares.shares.isEmpty());

		Activity drafts = openDrafts(main);
		ListView list = (ListView) drafts.findViewById(R.id.share_draft_main_listview);
		assertEquals(1, list.getCount());
		assertEquals("Written on the train", content(list, 0));
	}
}
