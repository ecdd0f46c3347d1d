package com.vellania.funchat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.account.LoginActivity;
import com.vellania.host.Host;
import com.vellania.stub.AppApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * K1 branches: not logged in, the request waits for login (Back there cancels); Cancel and Up on
 * the auth screen; a refusal by the server fails, with the app's name kept from the first request.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkAuthBranchesTest {
	@Test
	public void loginFirstThenCancelAndRefusal() throws Exception {
		stub().store.add("+86", "13800000072", "secret1").name = "Kim";
		List<Intent> replies = new ArrayList<Intent>();
		Host.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent);
			}
		}, new IntentFilter("com.vellania.funchat.sdk"), Context.RECEIVER_EXPORTED);

		Activity login = request();
		assertTrue(login instanceof LoginActivity);
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle(200);
		assertEquals("cancel", replies.remove(0).getStringExtra("result"));

		Activity auth = logIn(request(), "13800000072", "secret1");
		assertTrue(auth instanceof FunchatAuth);
		Host.idle(1000);
		assertEquals("Paper Kite wants to use your Funchat account", ((TextView) auth.findViewById(R.id.id_third_auth_name)).getText().toString());
		auth.findViewById(R.id.id_auth_cancel).performClick();
		Host.idle(200);
		assertTrue(auth.isFinishing());
		assertEquals("cancel", replies.remove(0).getStringExtra("result"));

		auth = sdkRequest();
		auth.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Host.idle(200);
		assertTrue(auth.isFinishing());
		assertEquals("cancel", replies.remove(0).getStringExtra("result"));

		AppApi.apps.remove("pk1001");
		auth = sdkRequest();
		assertEquals("Paper Kite wants to use your Funchat account", ((TextView) auth.findViewById(R.id.id_third_auth_name)).getText().toString());
		auth.findViewById(R.id.id_auth_login).performClick();
		Host.idle(1500);
		assertTrue(auth.isFinishing());
		assertEquals("fail", replies.get(0).getStringExtra("result"));
		assertEquals(0, replies.get(0).getIntExtra("errorcode", -1));
		assertEquals(1, replies.size());
	}

	/** The other app's request to the SDK splash; returns the auth screen. */
	private static Activity sdkRequest() throws Exception {
		Host.show(new Intent("auth").setClassName(Host.app(), WelcomeFromSDK.class.getName())
				.putExtra("appkey", "pk1001").putExtra("apppackage", "com.example.paperkite"));
		return Host.next(3000);
	}

	/** The other app's request to the launcher screen, while the app is not logged in. */
	private static Activity request() throws Exception {
		Host.show(new Intent("auth").setClassName(Host.app(), WelcomeUI.class.getName())
				.putExtra("appkey", "pk1001").putExtra("apppackage", "com.example.paperkite"));
		return Host.next(3000);
	}
}
