package com.vellania.funchat;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.account.LoginActivity;
import com.vellania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A1: the launcher entry shows the splash with the version, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsSplashThenLogin() throws Exception {
		Activity splash = Host.launch();
		assertTrue(splash instanceof WelcomeUI);
		assertEquals("1.0", ((TextView) splash.findViewById(R.id.textver)).getText().toString());

		assertNull(Host.next(1500));
		Activity login = Host.next(500);
		assertTrue(login instanceof LoginActivity);
		assertEquals("+86", ((TextView) login.findViewById(R.id.countrycode)).getText().toString());
		assertTrue(login.findViewById(R.id.account) instanceof EditText);
	}
}
