package com.vellania.chat;

import android.content.Context;
import android.content.Intent;

import com.vellania.host.Host;
import com.vellania.socket.pushmodel.AndroidPushNoticicationService;
import com.vellania.socket.pushmodel.DaemonService;
import com.vellania.stub.StubServer;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertTrue;

/**
 * C1: the push service starts its watchdog (DaemonService); the stopDaemonService broadcast stops
 * both and closes the apns connection; the boot broadcast starts the push service again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {
	@Test
	public void stopBroadcastAndBoot() throws Exception {
		Context app = loggedIn("13800000071", "secret1");
		StubServer stub = stub();
		Store.User ann = stub.store.users.get("+8613800000071");
		assertTrue(waitFor(15000, () -> stub.apns.online.containsKey(ann.fdid)));
		assertTrue(waitFor(5000, () -> Host.service(DaemonService.class) != null));

		app.sendBroadcast(new Intent(DaemonService.stopAction));
		assertTrue(waitFor(5000, () -> Host.service(AndroidPushNoticicationService.class) == null
				&& Host.service(DaemonService.class) == null));
		assertTrue(waitFor(5000, () -> !stub.apns.online.containsKey(ann.fdid)));

		Host.systemBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(waitFor(5000, () -> Host.service(AndroidPushNoticicationService.class) != null));
		assertTrue(waitFor(15000, () -> stub.apns.online.containsKey(ann.fdid)));
	}
}
