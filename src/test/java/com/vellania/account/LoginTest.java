package com.vellania.account;

import android.app.Activity;

import com.vellania.R;
import com.vellania.funchat.VellaniaMessageCenterForFragment;
import com.vellania.host.Host;
import com.vellania.setting.AppSettingStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static com.vellania.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A2: log in from the app's start against the stub backend, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void refusalsThenLogInStoresAccountAndConfig() throws Exception {
		stub().store.add("+86", "13800000001", "secret1").name = "Ann";
		Activity login = loginScreen();
		String[][] cases = {
				{ "", "secret1", "login_register_input_account" },
				{ "13800000001", "", "login_register_input_password" },
				{ "12345", "secret1", "login_register_input_account_invalid" },
				{ "13800000001", "bad pw!", "login_register_password_custom_error" },
				{ "13800000001", "wrong11", "str_incorrect_password" },
				{ "13900000009", "secret1", "str_request_timeout" } };
		for (String[] c : cases) {
			type(login, R.id.account, c[0]);
			type(login, R.id.password, c[1]);
			login.findViewById(R.id.login).performClick();
			assertNull(Host.next(3000));
			int id = login.getResources().getIdentifier(c[2], "string", login.getPackageName());
			assertEquals(c[2], login.getString(id), toast());
		}

		Activity main = logIn(login, "13800000001", "secret1");
		assertTrue(main instanceof VellaniaMessageCenterForFragment);
		Account account = AccountManager2.getInstance(main).loadAccount();
		assertEquals("Ann", account.name);
		assertEquals("13800000001", account.accountId);
		assertEquals(stub().store.users.get("+8613800000001").token, account.token);
		JSONObject im = AppSettingStore.getInstance(main).getImServerNormal().getJSONObject("im");
		assertEquals("127.0.0.1", im.getString("ip"));
	}
}
