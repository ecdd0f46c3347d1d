package com.vellania.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.account.LoginActivity;
import com.vellania.friendsmodel.BlackListMainView;
import com.vellania.host.Host;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M5: privacy settings. Both switches are saved on the server and kept locally, and the next
 * login brings them back; the blacklist link opens its screen; a refusal rolls the switch back.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingTest {
	@Test
	public void privacySwitchesSavedOnServer() throws Exception {
		Activity main = loggedIn("13100000002", "privacy1");
		Activity privacy = openPrivacy(main);
		AppSettingStore settings = AppSettingStore.getInstance(privacy);
		Store.User user = stub().store.users.get("+8613100000002");
		CompoundButton addFriend = (CompoundButton) privacy.findViewById(R.id.privicySetting_firstswitch);
		CompoundButton strangers = (CompoundButton) privacy.findViewById(R.id.privicySetting_secondswitch);
		assertTrue(addFriend.isChecked() && strangers.isChecked());

		privacy.findViewById(R.id.privacy_clickfirst).performClick();
		privacy.findViewById(R.id.privacy_clicksecond).performClick();
		Host.idle(1500);
		assertFalse(user.addFriendSetting);
		assertFalse(user.strangerMessages);
		assertFalse(settings.isAddFriendSetting());
		assertFalse(settings.isIfSendMsg());

		privacy.findViewById(R.id.privacy_blacklist).performClick();
		Intent started = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(BlackListMainView.class.getName(), started.getComponent().getClassName());

		privacy.finish();
		Host.idle(300);
		main.findViewById(R.id.id_logout).performClick();
		dialog().findViewById(R.id.three_button_allow).performClick();
		Activity login = Host.next(5000);
		assertTrue(login instanceof LoginActivity);
		Host.idle(1000);
		assertTrue(settings.isAddFriendSetting() && settings.isIfSendMsg());
		main = logIn(login, "13100000002", "privacy1");
		assertFalse(settings.isAddFriendSetting());
		assertFalse(settings.isIfSendMsg());

		privacy = openPrivacy(main);
		addFriend = (CompoundButton) privacy.findViewById(R.id.privicySetting_firstswitch);
		assertFalse(addFriend.isChecked());
		user.token = null;
		privacy.findViewById(R.id.privacy_clickfirst).performClick();
		Host.idle(1500);
		assertEquals(privacy.getString(R.string.operation_failed), toast());
		assertFalse(addFriend.isChecked());
		assertFalse(user.addFriendSetting);
		assertFalse(settings.isAddFriendSetting());
	}

	private static Activity openPrivacy(Activity main) throws Exception {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer_listview);
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		Activity privacy = Host.next(1000);
		assertTrue(privacy instanceof VellaniaPrivacySetting);
		return privacy;
	}
}
