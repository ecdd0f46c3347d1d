package com.vellania.account;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.setting.VellaniaPrivacySetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A7: change the password from the privacy settings; a wrong old password is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
	@Test
	public void changePasswordFromPrivacySettings() throws Exception {
		Activity main = loggedIn("13500000001", "first11");
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer_listview);
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		Activity privacy = Host.next(1000);
		assertTrue(privacy instanceof VellaniaPrivacySetting);
		privacy.findViewById(R.id.privacy_changedpassword).performClick();
		Activity change = Host.next(1000);
		View modify = change.findViewById(R.id.modify);

		type(change, R.id.old_password, "nottheone");
		type(change, R.id.password1, "second22");
		type(change, R.id.password2, "second2");
		assertFalse(modify.isEnabled());
		type(change, R.id.password2, "second22");
		modify.performClick();
		Host.idle(1500);
		TextView error = (TextView) change.findViewById(R.id.errortext);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(change.getString(R.string.login_changepassword_passwordnotmatch), error.getText().toString());
		assertEquals("first11", stub().store.users.get("+8613500000001").password);

		type(change, R.id.old_password, "first11");
		type(change, R.id.password1, "second22");
		type(change, R.id.password2, "second22");
		modify.performClick();
		Host.idle(1500);
		assertTrue(change.isFinishing());
		String token = stub().store.users.get("+8613500000001").token;
		assertEquals(token, AccountManager2.getInstance(change).loadAccount().token);
		assertEquals("second22", stub().store.users.get("+8613500000001").password);
	}
}
