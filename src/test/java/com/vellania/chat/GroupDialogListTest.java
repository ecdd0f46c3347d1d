package com.vellania.chat;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.socket.chatmodel.ChattingSessionStorage;
import com.vellania.socket.chatmodel.DialogInfo;
import com.vellania.stub.ImApi;
import com.vellania.stub.Store;
import com.vellania.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.chat.ChatTest.title;
import static com.vellania.chat.GroupChatTest.user;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C3: the group list (ApiIm::getDialogList) in ShareInfo2Message; a group opened without its info
 * loads it (ApiIm::getDialogInfo); another member's changes reach Ann's copy as notices.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDialogListTest {
	/** Calls an ApiIm method as this user, as the app would. */
	static JSONObject call(StubServer stub, Store.User as, String method, String... params) throws Exception {
		StringBuilder url = new StringBuilder("http://127.0.0.1:" + stub.port() + "/?c=ApiIm::" + method
				+ "&fd_id=" + as.fdid + "&fd_token=" + as.token);
		for (int i = 0; i < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL(url.toString()).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void listInfoAndNotices() throws Exception {
		StubServer stub = stub();
		Store.User bob = user(stub, "13800000132", "Bob");
		Store.User cat = user(stub, "13800000133", "Cat");
		Store.User dan = user(stub, "13800000134", "Dan");
		Store.User ann = stub.store.add("+86", "13800000131", "secret1");
		ann.name = "Ann";
		bob.friends.addAll(Arrays.asList(ann.fdid, cat.fdid, dan.fdid));
		ImApi.Dialog trip = new ImApi.Dialog("d1", bob.fdid);
		trip.subject = "Trip";
		for (Store.User member : new Store.User[] { bob, ann, cat }) {
			stub.dialogs.join(trip, member.fdid);
		}
		stub.dialogs.dialogs.put(trip.id, trip);
		// A group with no subject, which Ann calls "Hikers".
		ImApi.Dialog hike = new ImApi.Dialog("d2", bob.fdid);
		hike.remarks.put(ann.fdid, "Hikers");
		stub.dialogs.join(hike, bob.fdid);
		stub.dialogs.join(hike, ann.fdid);
		stub.dialogs.dialogs.put(hike.id, hike);
		Activity main = logIn(loginScreen(), "13800000131", "secret1");
		assertTrue(waitFor(15000, () -> stub.im.online.containsKey(ann.fdid)));

		// New chat lists Ann's groups from the server (one without a subject by Ann's name for it);
		// a group opens and loads its info.
		shadowOf(main).clickMenuItem(R.id.menu_chat_new);
		Activity share = Host.next(1000);
		ListView list = (ListView) share.findViewById(R.id.message_list_view);
		assertTrue(waitFor(5000, () -> list.getChildCount() == 3));
		List<String> names = new ArrayList<String>();
		for (int i = 1; i < 3; i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.chat_name)).getText().toString());
		}
		assertTrue(names.toString(), names.contains("Hikers"));
		int row = names.indexOf("Trip") + 1;
		list.performItemClick(list.getChildAt(row), row, 0);
		ChatMainView chat = (ChatMainView) Host.next(3000);
		assertTrue(waitFor(5000, () -> title(chat).equals("Trip(3" + chat.getString(R.string.multi_chat_menu_number) + ")")));
		assertTrue(chat.currentSession.circleInfoFetched);

		// Bob renames the group, adds Dan and kicks Cat: Ann's copy follows.
		assertEquals("success", call(stub, bob, "setDialogSubject", "dialogid", trip.id, "subject", "Trip 2").getString("flag"));
		assertEquals("success", call(stub, bob, "add", "dialogid", trip.id, "fdids", "[\"" + dan.fdid + "\"]").getString("flag"));
		assertEquals("success", call(stub, bob, "kick", "dialogid", trip.id, "fdid", cat.fdid).getString("flag"));
		ChattingSessionStorage sessions = ChattingSessionStorage.getInstance(chat);
		assertTrue(waitFor(10000, () -> {
			DialogInfo copy = sessions.getSessionByDialogId(trip.id);
			return copy.name.equals("Trip 2") && copy.members.toString().contains("\"" + dan.fdid + "\"")
					&& !copy.members.toString().contains("\"" + cat.fdid + "\"");
		}));

		// A group Bob makes with Ann shows up on Ann's side.
		JSONObject made = call(stub, bob, "create", "fdids", "[\"" + ann.fdid + "\"]");
		String id = made.getJSONObject("data").getJSONObject("dialog").getString("dialogid");
		assertTrue(waitFor(10000, () -> sessions.findSessionId(null, null, id) != -1));
	}
}
