package com.vellania.account;

import android.app.Activity;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.setting.VellaniaSetting;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A8: log out from the settings screen: the session ends and the stored account is gone. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	@Test
	public void logOutFromSettings() throws Exception {
		Activity main = loggedIn("13300000001", "bye1111");
		((com.vellania.core.VellaniaActionBarActivity) main).openDrawer();
		shadowOf(main).clickMenuItem(R.id.menu_setting);
		Activity setting = Host.next(1000);
		assertTrue(setting instanceof VellaniaSetting);
		setting.findViewById(R.id.friendousetting_logout).performClick();
		dialog().findViewById(R.id.three_button_allow).performClick();
		Activity login = Host.next(5000);
		assertTrue(login instanceof LoginActivity);
		assertTrue(login.getIntent().getBooleanExtra("logout", false));
		Host.idle(1000);
		assertNull(AccountManager2.getInstance(login).loadAccount());
		Store.User user = stub().store.users.get("+8613300000001");
		assertNull(user.token);
	}
}
