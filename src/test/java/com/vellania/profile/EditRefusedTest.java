package com.vellania.profile;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P10 refusals: a signature edit with the network down, then one the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class EditRefusedTest {
	@Test
	public void networkDownThenServerRefuses() throws Exception {
		// The date picker's calendar reads the device clock, which Robolectric starts in 1970.
		SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
		Activity main = loggedIn("13500000002", "edit222");
		Store.User me = stub().store.users.get("+8613500000002");
		((com.vellania.core.VellaniaActionBarActivity) main).openDrawer();
		main.findViewById(R.id.id_account_holder).performClick();
		Activity home = Host.next(2000);
		Host.idle(1000);
		shadowOf(home).clickMenuItem(R.id.nav_edit_user_sign);
		Activity edit = Host.next(2000);
		assertTrue(edit instanceof VellaniaEditPersonalInfo);
		type(edit, R.id.signature_edittext, "Hello there");

		ConnectivityManager connectivity = (ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf(edit).clickMenuItem(R.id.menu_ok);
		Host.idle(1000);
		assertEquals(edit.getString(R.string.network_error), toast());

		// The session ended elsewhere meanwhile: the server refuses the edit.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		me.token = "ended";
		shadowOf(edit).clickMenuItem(R.id.menu_ok);
		Host.idle(1000);
		assertEquals(edit.getString(R.string.operationFailureMessage2), toast());
		assertEquals("", me.signature);
		assertFalse(edit.isFinishing());
	}
}
