package com.vellania.funchat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.about.AboutFunchat;
import com.vellania.dynamic.DynamicMainView;
import com.vellania.engine.MessageCenter;
import com.vellania.friendsmodel.AddFriends;
import com.vellania.host.Host;
import com.vellania.setting.VellaniaPrivacySetting;
import com.vellania.sharemodel.ShareInfo2Message;
import com.vellania.socket.chatmodel.ChatMainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M6: the single-activity main screen (VellaniaMessageCenter, which no screen of the app starts:
 * opened here on top of the main screen, as an intent would). It shows the same list and drawer;
 * its rows open ChatMainView and DynamicMainView, its drawer and menu items their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleMainScreenTest {
	@Test
	public void singleActivityMainScreen() throws Exception {
		Activity main = loggedIn("13200000001", "single1");
		MessageCenter.getInstance(main).saveMessage(main, "77", null, "Carl", "hello", 1, System.currentTimeMillis(), 0, null);
		Activity center = Host.show(new Intent(main, VellaniaMessageCenter.class));
		Host.idle(500);
		assertEquals("User 13200000001", ((TextView) center.findViewById(R.id.id_name)).getText().toString());

		ListView list = (ListView) center.findViewById(R.id.messagecenter_listview);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(2, list.getChildCount());
		assertEquals("77", list.getChildAt(0).getTag());
		assertEquals(FunChatType.SHARE_ID, list.getChildAt(1).getTag());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(ChatMainView.class.getName(), chat.getComponent().getClassName());
		assertEquals(77L, chat.getLongExtra("sessionid", 0));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent feed = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(DynamicMainView.class.getName(), feed.getComponent().getClassName());
		assertEquals("friends_share", feed.getStringExtra("type"));

		ListView drawer = (ListView) center.findViewById(R.id.left_drawer_listview);
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		assertEquals(VellaniaPrivacySetting.class.getName(), started());
		drawer.performItemClick(drawer.getChildAt(4), 4, 4);
		assertEquals(AboutFunchat.class.getName(), started());
		shadowOf(center).clickMenuItem(R.id.menu_share_info2msg);
		assertEquals(ShareInfo2Message.class.getName(), started());
		shadowOf(center).clickMenuItem(R.id.menu_addfriends);
		assertEquals(AddFriends.class.getName(), started());
		assertTrue(!center.isFinishing());
	}

	private static String started() {
		return shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName();
	}
}
