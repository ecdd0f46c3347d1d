package com.vellania.chat;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.socket.pushmodel.PushClient;
import com.vellania.stub.StubServer;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.chat.NotifyTest.row;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * C1/C2 branches: what is sent while a user is offline arrives at its next login (a queued
 * package, receipted), and a login the server refuses (stale token: closetype 2) stops the client.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDeliveryTest {
	@Test
	public void queuedWhileOfflineThenRefusedWithAStaleToken() throws Exception {
		StubServer stub = stub();
		Store.User bob = stub.store.add("+86", "13800000062", "secret2");
		bob.name = "Bob";
		bob.token = stub.store.newToken();
		Store.User ann = stub.store.add("+86", "13800000061", "secret1");
		ann.name = "Ann";
		ann.friends.add(bob.fdid);
		bob.friends.add(ann.fdid);
		ImPeer peer = new ImPeer(stub.im.port(), bob);
		peer.next(0);
		peer.say(ann.fdid, 1, "are you up?");
		peer.next(1);
		assertEquals(1, stub.im.pending.get(ann.fdid).size());

		Activity main = logIn(loginScreen(), "13800000061", "secret1");
		ListView sessions = (ListView) main.findViewById(R.id.common_pull_listview);
		assertTrue(waitFor(20000, () -> row(sessions, "are you up?") != null));
		assertEquals(View.VISIBLE, row(sessions, "are you up?").findViewById(R.id.imageview).getVisibility());
		assertTrue(waitFor(5000, () -> stub.im.pending.get(ann.fdid).isEmpty()));

		// Ann's session ends on the server (a new token elsewhere); the dropped connection comes
		// back with the old token, is refused, and the client stops.
		synchronized (stub.store) {
			ann.token = stub.store.newToken();
		}
		stub.im.online.get(ann.fdid).close();
		assertNotNull(PushClient.getInstance());
		assertTrue(waitFor(45000, () -> PushClient.getInstance() == null));
	}
}
