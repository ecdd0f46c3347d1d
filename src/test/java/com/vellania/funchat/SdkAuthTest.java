package com.vellania.funchat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.stub.AppApi;
import com.vellania.stub.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** K1: another app asks to sign in with the user's account and gets the user's info back. */
@RunWith(RobolectricTestRunner.class)
public class SdkAuthTest {
	@Test
	public void authRequestFromAnotherAppBroadcastsUserInfo() throws Exception {
		loggedIn("13800000071", "secret1");
		Store.User user = stub().store.users.get("+8613800000071");
		AppApi.add("ok7001", "Orbit Notes", "com.example.orbitnotes");
		List<Intent> replies = new ArrayList<Intent>();
		Host.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent);
			}
		}, new IntentFilter("com.vellania.funchat.sdk"), Context.RECEIVER_EXPORTED);

		Intent request = new Intent("auth").setClassName(Host.app(), WelcomeFromSDK.class.getName())
				.putExtra("appkey", "ok7001").putExtra("apppackage", "com.example.orbitnotes")
				.putExtra("fromappname", "Orbit Notes").putExtra("fromapppackage", "com.example.orbitnotes");
		Activity splash = Host.show(request);
		assertEquals("ver:1.0", ((TextView) splash.findViewById(R.id.textver)).getText().toString());
		Activity auth = Host.next(3000);
		assertTrue(auth instanceof FunchatAuth);
		Host.idle(1000);
		assertEquals("User 13800000071", ((TextView) auth.findViewById(R.id.id_auth_name)).getText().toString());
		assertEquals("Orbit Notes wants to use your Funchat account", ((TextView) auth.findViewById(R.id.id_third_auth_name)).getText().toString());

		auth.findViewById(R.id.id_auth_login).performClick();
		Host.idle(1500);
		assertTrue(auth.isFinishing());
		assertEquals(1, replies.size());
		assertEquals("success", replies.get(0).getStringExtra("result"));
		JSONObject info = new JSONObject(replies.get(0).getStringExtra("userinfo"));
		assertEquals(user.fdid, info.getString("fdid"));
		assertEquals(user.name, info.getString("name"));
		assertEquals(AppApi.grants.get(user.fdid + " ok7001"), info.getString("token"));
	}
}
