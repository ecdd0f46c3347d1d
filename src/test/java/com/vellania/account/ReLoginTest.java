package com.vellania.account;

import android.app.Activity;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.util.VellaniaUtils;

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

/** A6: re-login stores a new token; a wrong password is refused; the logout link leaves. */
@RunWith(RobolectricTestRunner.class)
public class ReLoginTest {
	@Test
	public void reLoginThenLogout() throws Exception {
		Activity main = loggedIn("13400000001", "relog11");
		String oldToken = AccountManager2.getInstance(main).loadAccount().token;
		VellaniaUtils.startReLogin(main);
		Activity relogin = Host.next(1000);
		assertTrue(relogin instanceof ReLoginActivity);

		type(relogin, R.id.password, "wrong111");
		relogin.findViewById(R.id.login).performClick();
		Host.idle(1500);
		assertEquals(relogin.getString(R.string.str_password_incorrect), toast());

		type(relogin, R.id.password, "relog11");
		relogin.findViewById(R.id.login).performClick();
		Host.idle(1500);
		assertTrue(relogin.isFinishing());
		String token = AccountManager2.getInstance(main).loadAccount().token;
		assertEquals(stub().store.users.get("+8613400000001").token, token);
		assertTrue(!token.equals(oldToken));

		VellaniaUtils.startReLogin(main);
		Activity again = Host.next(1000);
		again.findViewById(R.id.logout_out).performClick();
		assertTrue(Host.next(5000) instanceof LoginActivity);
		Host.idle(1000);
		assertNull(AccountManager2.getInstance(main).loadAccount());
	}
}
