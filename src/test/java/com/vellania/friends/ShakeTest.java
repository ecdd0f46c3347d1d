package com.vellania.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.friendsmodel.FindFriends;
import com.vellania.friendsmodel.FriendsShake;
import com.vellania.host.Host;
import com.vellania.stub.FriendApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P5: a shake from the accelerometer, a location fix, ApiShake::shakeUser; a card or the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
	@Test
	public void shakeFindsOthers() throws Exception {
		System.setProperty("baidu.location", "39.9000,116.4000,30");
		Store store = stub().store;
		Store.User bob = store.add("+86", "13400000002", "secret2");
		bob.name = "Bob";
		bob.sex = "1";
		Store.User carl = store.add("+86", "13400000003", "secret3");
		carl.name = "Carl";
		Activity main = loggedIn("13400000001", "secret1");
		Store.User ann = store.users.get("+8613400000001");
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The device plays the shake sounds (half a second each).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));

		Activity find = Host.show(new Intent(main, FindFriends.class));
		find.findViewById(R.id.findfriends_main_view_shake_layout).performClick();
		Activity shake = Host.next(1000);
		assertTrue(shake instanceof FriendsShake);

		// Nobody else shook: the tip says so.
		shake(shadowSensors);
		assertEquals(shake.getString(R.string.no_nearby_list), toast());

		// Bob shook 1 km further north a moment ago: one result shows as a card.
		shook(bob, 116.4000, 39.9090);
		shake(shadowSensors);
		LinearLayout card = (LinearLayout) shake.findViewById(R.id.friend_detail);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("Bob", ((TextView) card.findViewById(R.id.name)).getText().toString());
		assertEquals("1001m", ((TextView) card.findViewById(R.id.distance)).getText().toString());
		assertEquals(bob.fdid, ((TextView) card.findViewById(R.id.fdid)).getText().toString());
		// Bob is male: the card shows the male icon.
		assertEquals(R.drawable.icon_male, shadowOf(((ImageView) card.findViewById(R.id.gender_img)).getDrawable()).getCreatedFromResId());
		assertEquals(116.4000, FriendApi.of(ann.fdid).position[0], 1e-9);
		SlidingDrawer drawer = (SlidingDrawer) shake.findViewById(R.id.shake_results);
		assertFalse(drawer.isOpened() || drawer.isMoving());

		// Carl shakes too: two results open the drawer.
		shook(carl, 116.4010, 39.9000);
		shake(shadowSensors);
		assertTrue(drawer.isOpened() || drawer.isMoving());
		assertEquals(2, ((android.widget.ListView) shake.findViewById(R.id.shake_list)).getAdapter().getCount());

		// Without the network a shake ends in the network-error tip.
		stub().stopHttp();
		shake(shadowSensors);
		assertEquals(shake.getString(R.string.network_error), toast());
	}

	static void shook(Store.User user, double longitude, double latitude) {
		FriendApi.of(user.fdid).position = new double[] { longitude, latitude };
		FriendApi.of(user.fdid).shakeTime = FriendApi.now();
	}

	/** Accelerometer samples 100 ms apart, hard jolts; then the 2 s pause, the fix and the reply. */
	static void shake(ShadowSensorManager sensors) throws Exception {
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		for (float x : new float[] { 0f, 30f, 0f }) {
			Thread.sleep(100);
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
					.setValues(new float[] { x, 20f - x, 9.8f }).build());
		}
		Host.idle(3500);
	}
}
