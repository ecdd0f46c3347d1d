package com.vellania.funchat;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** K3: another app starts the SDK splash to open a user's profile, a chat, or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SdkRoutesTest {
	@Test
	public void profileChatAndPlainRoutes() throws Exception {
		Store.User friend = stub().store.add("+86", "13800000075", "secret1");
		friend.name = "Lee";
		stub().store.add("+86", "13800000074", "secret1").friends.add(friend.fdid);
		logIn(loginScreen(), "13800000074", "secret1");

		Activity profile = route("profile", friend.fdid);
		assertTrue(profile instanceof VellaniaUserMainInfo);
		assertEquals(friend.fdid, profile.getIntent().getStringExtra("fdid"));
		assertEquals("pk1001", profile.getIntent().getStringExtra("fromappkey"));

		Activity chat = route("chat", friend.fdid);
		assertTrue(chat instanceof ChatMainView);
		Host.idle(500);
		assertEquals("Lee", ((TextView) chat.findViewById(R.id.ab_title)).getText().toString());
		assertEquals("pk1001", chat.getIntent().getStringExtra("fromappkey"));

		Activity main = route(null, null);
		assertTrue(main instanceof VellaniaMessageCenterForFragment);
		assertEquals(1, main.getIntent().getIntExtra("closeother", 0));
	}

	/** The splash as the other app starts it; returns the screen it leads to. */
	private static Activity route(String action, String userKey) throws Exception {
		Activity splash = Host.show(new Intent(action).setClassName(Host.app(), WelcomeFromSDK.class.getName())
				.putExtra("appkey", "pk1001").putExtra("userkey", userKey).putExtra("apppackage", "com.example.paperkite")
				.putExtra("fromappname", "Paper Kite").putExtra("fromapppackage", "com.example.paperkite"));
		assertEquals("ver:1.0", ((TextView) splash.findViewById(R.id.textver)).getText().toString());
		return Host.next(3000);
	}
}
