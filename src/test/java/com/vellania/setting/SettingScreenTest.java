package com.vellania.setting;

import android.app.Activity;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.VellaniaActionBarActivity;
import com.vellania.host.Host;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.sharemodel.VellaniaShareDrafts;
import com.vellania.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M5: the settings screen shows the user and opens drafts, push, privacy and the own profile. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
	@Test
	public void settingsOpenTheirScreens() throws Exception {
		Activity main = loggedIn("13100000004", "setting1");
		((VellaniaActionBarActivity) main).openDrawer();
		shadowOf(main).clickMenuItem(R.id.menu_setting);
		Activity setting = Host.next(1000);
		assertTrue(setting instanceof VellaniaSetting);
		assertEquals("User 13100000004", ((TextView) setting.findViewById(R.id.friendousetting_nickname)).getText().toString());

		int[] rows = { R.id.friendousetting_drafts, R.id.friendousetting_push, R.id.friendousetting_privacy, R.id.profile_wrapper };
		Class<?>[] screens = { VellaniaShareDrafts.class, VellaniaPushSetting.class, VellaniaPrivacySetting.class, VellaniaUserMainInfo.class };
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
		}
		setting.findViewById(R.id.profile_wrapper).performClick();
		assertEquals(AppConfig.account.fdid, shadowOf(Host.app()).getNextStartedActivity().getStringExtra("fdid"));
	}
}
