package com.vellania.account;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.core.VellaniaActionBarActivity;
import com.vellania.dynamic.DynamicMainViewFragment;
import com.vellania.funchat.FunChatType;
import com.vellania.funchat.VellaniaMessageCenterForFragment;
import com.vellania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A8 then M1: logging out from the settings screen ends the session (stored account and server
 * token gone); logging in again shows the list with the friends' share row, which opens the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutLoginAgainTest {
	@Test
	public void logOutAndLogInAgain() throws Exception {
		Activity first = loggedIn("13300000002", "again11");
		Host.idle(500);
		((VellaniaActionBarActivity) first).openDrawer();
		shadowOf(first).clickMenuItem(R.id.menu_setting);
		Activity setting = Host.next(1000);
		setting.findViewById(R.id.friendousetting_logout).performClick();
		dialog().findViewById(R.id.three_button_allow).performClick();
		Activity login = Host.next(5000);
		assertTrue(login instanceof LoginActivity);
		Host.idle(1000);
		// The session ended: the stored account is gone and the server dropped the token.
		assertNull(AccountManager2.getInstance(login).loadAccount());
		assertNull(stub().store.users.get("+8613300000002").token);
		VellaniaMessageCenterForFragment main = (VellaniaMessageCenterForFragment) logIn(login, "13300000002", "again11");
		Host.idle(500);
		ListView list = (ListView) main.findViewById(R.id.common_pull_listview);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(1, list.getChildCount());
		assertEquals(FunChatType.SHARE_ID, list.getChildAt(0).getTag());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Host.idle(300);
		assertTrue(main.currentFragment instanceof DynamicMainViewFragment);
	}
}
