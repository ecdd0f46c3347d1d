package com.vellania.chat;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.setting.AppSettingStore;
import com.vellania.stub.StubServer;
import com.vellania.stub.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M3: the push connection starts notification polling; the items update the lists and the config. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.emojitextview1);
			if (title != null && title.getText().toString().contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void friendRequestAndServerConfigArriveByPolling() throws Exception {
		StubServer stub = stub();
		Store.User bob = stub.store.add("+86", "13800000042", "secret2");
		bob.name = "Bob";
		Activity main = loggedIn("13800000041", "secret1");
		Store.User ann = stub.store.users.get("+8613800000041");
		assertTrue(waitFor(15000, () -> stub.im.online.containsKey(ann.fdid)));

		// Bob asks Ann to be friends: the request shows in the main list, unread.
		stub.notify.friendRequest(bob, ann);
		ListView sessions = (ListView) main.findViewById(R.id.common_pull_listview);
		String asks = "Bob" + main.getString(R.string.label_message_stranger_add);
		assertTrue(waitFor(10000, () -> row(sessions, asks) != null));
		assertEquals(View.VISIBLE, row(sessions, asks).findViewById(R.id.imageview).getVisibility());
		assertEquals("1", AppSettingStore.getInstance(main).getNotifyCount());

		// New server addresses (qtype 3006003) replace the stored ones; the poll asks only for
		// what is newer than the last count id.
		AppSettingStore.getInstance(main).setImServerNormal(new JSONObject());
		stub.notify.serverConfig(ann);
		assertTrue(waitFor(10000, () -> "2".equals(AppSettingStore.getInstance(main).getNotifyCount())));
		JSONObject apns = AppSettingStore.getInstance(main).getImServerNormal().getJSONObject("apns");
		assertEquals(stub.apns.port(), apns.getInt("port"));
	}
}
