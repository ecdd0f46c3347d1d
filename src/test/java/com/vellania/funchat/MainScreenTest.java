package com.vellania.funchat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.about.AboutFunchat;
import com.vellania.account.LoginActivity;
import com.vellania.dynamic.DynamicMainViewFragment;
import com.vellania.engine.MessageCenter;
import com.vellania.friendsmodel.AddFriends;
import com.vellania.friendsmodel.VellaniaSelectFriendActivity;
import com.vellania.host.Host;
import com.vellania.profile.VellaniaUserMainInfo;
import com.vellania.setting.AppSettingStore;
import com.vellania.setting.VellaniaPrivacySetting;
import com.vellania.setting.VellaniaPushSetting;
import com.vellania.sharemodel.ShareInfo2Message;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.sharemodel.VellaniaShareDrafts;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M1: after login the main screen shows the drawer with the user and the conversation list; the
 * friends' share row opens the feed fragment and Back returns; a chat row appears once a message
 * is stored, the search filters the list, a long press deletes a
 * row, each drawer and menu item opens its screen, and the notice bar tells of a failed share and
 * opens the drafts; the drawer's logout footer ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Test
	public void mainScreenListDrawerAndMenus() throws Exception {
		Store.User user = stub().store.add("+86", "13600000001", "main111");
		user.name = "Mia";
		user.signature = "Hello there";
		VellaniaMessageCenterForFragment main = (VellaniaMessageCenterForFragment) logIn(loginScreen(), "13600000001", "main111");
		Host.idle(500);
		assertEquals("Mia", ((TextView) main.findViewById(R.id.id_name)).getText().toString());
		assertEquals("Hello there", ((TextView) main.findViewById(R.id.id_sign_text)).getText().toString());

		ListView list = (ListView) main.findViewById(R.id.common_pull_listview);
		assertEquals(list(FunChatType.SHARE_ID), rows(list));

		MessageCenter.getInstance(main).saveMessage(main, "4242", null, "Bob", "hi Mia", 1, System.currentTimeMillis(), 0, null);
		Host.idle(300);
		assertEquals(list("4242", FunChatType.SHARE_ID), rows(list));

		main.searchView.setQuery("Bo", false);
		Host.idle(100);
		assertEquals(list("4242"), rows(list));
		main.searchView.setQuery("", false);
		Host.idle(100);
		assertEquals(2, rows(list).size());

		list.performItemClick(list.getChildAt(1), 1, 1);
		Host.idle(300);
		assertTrue(main.currentFragment instanceof DynamicMainViewFragment);
		main.onKeyBack();
		Host.idle(300);
		assertTrue(main.currentFragment instanceof MessageCenterFragment);
		View chatRow = list.getChildAt(0);
		list.getOnItemLongClickListener().onItemLongClick(list, chatRow, 0, 0);
		dialog().findViewById(R.id.three_button_allow).performClick();
		Host.idle(300);
		assertEquals(list(FunChatType.SHARE_ID), rows(list));

		Class<?>[] drawerScreens = { VellaniaSelectFriendActivity.class, VellaniaPrivacySetting.class,
				VellaniaPushSetting.class, VellaniaShareDrafts.class, AboutFunchat.class };
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer_listview);
		for (int i = 0; i < drawerScreens.length; i++) {
			drawer.performItemClick(drawer.getChildAt(i), i, i);
			assertEquals(drawerScreens[i].getName(), started());
		}
		main.findViewById(R.id.id_account_holder).performClick();
		assertEquals(VellaniaUserMainInfo.class.getName(), started());

		int[] items = { R.id.menu_chat_new, R.id.menu_chat_invite_friends, R.id.menu_share_text };
		Class<?>[] itemScreens = { ShareInfo2Message.class, AddFriends.class, VellaniaShareActivity.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(main).clickMenuItem(items[i]);
			assertEquals(itemScreens[i].getName(), started());
		}

		AppSettingStore.getInstance(main).setSendShareError(true);
		drawer.performItemClick(drawer.getChildAt(4), 4, 4);
		Host.next(1000).finish();
		Host.idle(300);
		View notice = main.findViewById(R.id.notice_info);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals(main.getString(R.string.share_info_sendfailure), ((TextView) notice.findViewById(R.id.notice_text)).getText().toString());
		notice.performClick();
		assertEquals(VellaniaShareDrafts.class.getName(), started());
		assertFalse(AppSettingStore.getInstance(main).isSendShareError());

		main.findViewById(R.id.id_logout).performClick();
		dialog().findViewById(R.id.three_button_allow).performClick();
		Activity login = Host.next(5000);
		assertTrue(login instanceof LoginActivity);
		assertTrue(login.getIntent().getBooleanExtra("logout", false));
		assertNull(user.token);
	}

	private static String started() {
		Intent intent = shadowOf(Host.app()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static List<String> list(String... tags) {
		List<String> list = new ArrayList<String>();
		for (String tag : tags) {
			list.add(tag);
		}
		return list;
	}

	private static List<String> rows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			tags.add((String) list.getChildAt(i).getTag());
		}
		return tags;
	}
}
