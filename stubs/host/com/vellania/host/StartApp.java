/*
 * The start command (see README): starts the stub backend, then the app from its launcher entry
 * under Robolectric, follows each activity it opens for a while, prints their names and saves a
 * PNG of each screen under target/screens/. Not a test: run it with -Dtest=StartApp.
 */
package com.vellania.host;

import android.app.Activity;

import com.vellania.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer.start(80);
		Activity activity = Host.launch();
		int count = 0;
		while (activity != null && count < 8) {
			Host.screenshot(activity, ++count + "-" + activity.getClass().getSimpleName());
			activity = Host.next(Long.getLong("start.wait", 5000));
		}
	}
}
