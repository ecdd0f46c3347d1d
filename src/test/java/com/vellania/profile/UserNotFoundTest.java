package com.vellania.profile;

import android.app.Activity;
import android.content.Intent;

import com.vellania.R;
import com.vellania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P9/P11: the homepage and the tabbed profile of a user the server does not know close with a tip. */
@RunWith(RobolectricTestRunner.class)
public class UserNotFoundTest {
	@Test
	public void unknownUserClosesBothProfiles() throws Exception {
		Activity main = loggedIn("13500000003", "gone333");
		Activity home = Host.show(new Intent(main, VellaniaUserMainInfo.class).putExtra("fdid", "999999"));
		Host.idle(1500);
		assertEquals(home.getString(R.string.requesterror), toast());
		assertTrue(home.isFinishing());

		Activity info = Host.show(new Intent(main, VellaniaUserInfo.class).putExtra("fdid", "999999"));
		Host.idle(1500);
		assertEquals(info.getString(R.string.user_not_exist), toast());
		assertTrue(info.isFinishing());
	}
}
