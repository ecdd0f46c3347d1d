package com.vellania.chat;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;

import com.vellania.host.Host;
import com.vellania.setting.AppSettingStore;
import com.vellania.socket.pushmodel.AndroidPushNoticicationService;
import com.vellania.socket.pushmodel.PushClient;
import com.vellania.stub.ImServer;
import com.vellania.stub.StubServer;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Callable;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1: after login the push client and the apns service connect; reconnect, kick, and a push. */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {
	/** Runs the app for up to this many real milliseconds until the condition holds. */
	static boolean waitFor(long millis, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !condition.call();) {
			Host.idle(250);
		}
		return condition.call();
	}

	@Test
	public void connectsReconnectsIsKickedAndPushes() throws Exception {
		Context app = loggedIn("13800000021", "secret1");
		StubServer stub = stub();
		Store.User ann = stub.store.users.get("+8613800000021");
		assertTrue(waitFor(15000, () -> stub.im.online.containsKey(ann.fdid)));
		assertNotNull(Host.service(AndroidPushNoticicationService.class));
		assertTrue(waitFor(15000, () -> stub.apns.online.containsKey(ann.fdid)));

		// A dropped connection is made again and logs in again.
		ImServer.Connection first = stub.im.online.get(ann.fdid);
		first.close();
		assertTrue(waitFor(45000, () -> stub.im.online.get(ann.fdid) != null && stub.im.online.get(ann.fdid) != first));

		// A login elsewhere kicks the app's client (closetype 1): it stops and does not come back.
		int imPort = AppSettingStore.getInstance(app).getImServerNormal().getJSONObject("im").getInt("port");
		ImPeer elsewhere = new ImPeer(imPort, ann);
		elsewhere.next(0);
		assertTrue(waitFor(10000, () -> PushClient.getInstance() == null));
		elsewhere.close();
		assertTrue(waitFor(5000, () -> !stub.im.online.containsKey(ann.fdid)));
		assertFalse(waitFor(15000, () -> stub.im.online.containsKey(ann.fdid)));

		// While the app is in the background and its im connection is gone, a message from another
		// user comes as an apns push and shows as a system notification.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		Store.User bob = stub.store.add("+86", "13800000022", "secret2");
		bob.name = "Bob";
		bob.token = stub.store.newToken();
		ImPeer peer = new ImPeer(imPort, bob);
		peer.next(0);
		peer.say(ann.fdid, 7, "hello Ann");
		assertTrue(peer.next(1).has("mid"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(19850915));
		assertTrue(waitFor(10000, () -> shadowOf(nm).getNotification(19850915) != null));
	}
}
