package com.vellania.account;

import android.app.Activity;
import android.widget.EditText;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A2: log in from the app's start against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void logInOpensMainScreen() throws Exception {
		StubServer stub = StubServer.start(80);
		stub.store.add("+86", "13800000001", "secret1").name = "Ann";
		Host.launch();
		Activity login = Host.next(2000);
		((EditText) login.findViewById(R.id.account)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.login).performClick();
		Activity main = Host.next(10000);
		assertNotNull(main);
		System.out.println("after login: " + main.getClass().getName());
		Account account = AccountManager2.getInstance(main).loadAccount();
		assertEquals("Ann", account.name);
	}
}
