package com.vellania.funchat;

import android.app.Activity;

import com.vellania.host.Host;
import com.vellania.statistics.StatisticsManager;
import com.vellania.stub.MainApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import static com.vellania.TestApp.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * M9: the first launch reports its install event to the stats host; behaviour events cached by
 * the screens are uploaded when the main screen closes; an uncaught exception is recorded by
 * CrashHandler (which then ends the process) and uploaded to the stats host at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashAndStatsTest {
	@Test
	public void crashRecordedAndUploadedBehaviourUploaded() throws Exception {
		Activity main = loggedIn("13900000021", "stats111");
		Host.idle(500);
		assertEquals(1, MainApi.state.behaviors.size());
		assertTrue(MainApi.state.behaviors.get(0).contains("\"referer\":\"Install\""));

		((VellaniaMessageCenterForFragment) main).onKeyBack();
		Host.idle(1000);
		String flushed = String.join("\n", MainApi.state.behaviors);
		assertTrue(flushed, flushed.contains("\"referer\":\"WelcomeUI\""));
		assertEquals(0, StatisticsManager.getInstance(main).getBehaviorCount());

		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		final int[] exits = { 0 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exits[0]++;
				throw new SecurityException("the process would end here");
			}
		});
		try {
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("broken on purpose");
			});
			crashing.start();
			crashing.join(10000);
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(1, exits[0]);
		assertEquals(1, StatisticsManager.getInstance(main).getCrashInfoCount());
		assertTrue(MainApi.state.errors.isEmpty());

		Host.launch();
		Host.idle(1000);
		assertEquals(1, MainApi.state.errors.size());
		JSONObject error = MainApi.state.errors.get(0);
		assertTrue(error.getString("msg"), error.getString("msg").contains("IllegalStateException: broken on purpose"));
		assertEquals("2", error.getString("type"));
		assertEquals(0, StatisticsManager.getInstance(main).getCrashInfoCount());
		assertTrue(!String.join("\n", MainApi.state.behaviors.subList(1, MainApi.state.behaviors.size())).contains("Install"));
	}
}
