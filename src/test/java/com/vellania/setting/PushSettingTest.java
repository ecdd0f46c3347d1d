package com.vellania.setting;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * M5: push settings from the drawer. The push switch is saved on the server (and rolled back when
 * the server refuses); sound, vibrate and follow-system are kept locally.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingTest {
	@Test
	public void pushSwitchOnServerOthersLocal() throws Exception {
		Activity main = loggedIn("13100000001", "push111");
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer_listview);
		drawer.performItemClick(drawer.getChildAt(2), 2, 2);
		Activity push = Host.next(1000);
		assertTrue(push instanceof VellaniaPushSetting);
		AppSettingStore settings = AppSettingStore.getInstance(push);
		Store.User user = stub().store.users.get("+8613100000001");
		CompoundButton pushSwitch = (CompoundButton) push.findViewById(R.id.friendouset_pushdian);
		assertTrue(pushSwitch.isChecked());

		push.findViewById(R.id.pushsetting_push).performClick();
		Host.idle(1500);
		assertFalse(pushSwitch.isChecked());
		assertFalse(user.push);
		assertFalse(settings.isIfPush());

		boolean sound = settings.isNotifySound(), vibrate = settings.isNotifyTremor(), follow = settings.isNotifySoundFollowSystem();
		push.findViewById(R.id.pushsetting_feedvoice).performClick();
		push.findViewById(R.id.pushsetting_chatvoice).performClick();
		push.findViewById(R.id.pushsetting_vibrate).performClick();
		assertEquals(!sound, settings.isNotifySound());
		assertEquals(!vibrate, settings.isNotifyTremor());
		assertEquals(!follow, settings.isNotifySoundFollowSystem());

		user.token = null;
		push.findViewById(R.id.pushsetting_push).performClick();
		Host.idle(1500);
		assertEquals(push.getString(R.string.tip_push_enabled), toast());
		assertFalse(pushSwitch.isChecked());
		assertFalse(user.push);
		assertFalse(settings.isIfPush());
	}
}
