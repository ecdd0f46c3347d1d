package com.vellania.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.friendsmodel.VellaniaSelectFriendActivity;
import com.vellania.host.Host;
import com.vellania.sharemodel.Share2Vellania;
import com.vellania.sharemodel.ShareInfo2Message;
import com.vellania.sharemodel.ShareSelection;
import com.vellania.sharemodel.ShareType;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.stub.ShareApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.share.Share.picture;
import static com.vellania.share.Share.sendFromOtherApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F7: another app shares a text and a picture; each goes through Share2Vellania into the composer
 * and out as a post; a text also goes through ShareInfo2Message to a chat with a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFromAppTest {
	@Test
	public void shareTextAndPicture() throws Exception {
		Store store = stub().store;
		Store.User bob = store.add("+86", "13400000052", "bobpass1");
		bob.name = "Bob";
		Store.User ann = store.add("+86", "13400000051", "annpass1");
		ann.friends.add(bob.fdid);
		bob.friends.add(ann.fdid);
		Activity main = logIn(loginScreen(), "13400000051", "annpass1");
		ShareApi shares = stub().shares;

		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, "Look").putExtra(Intent.EXTRA_TEXT, "http://example.org/a");
		Activity share = sendFromOtherApp(text);
		assertTrue(share instanceof Share2Vellania);
		assertEquals("Look http://example.org/a", ((TextView) share.findViewById(R.id.share_2_vellania_text)).getText().toString());
		share.findViewById(R.id.share_2_vellania_btn_right).performClick();
		Activity composer = Host.next(2000);
		assertTrue(composer instanceof VellaniaShareActivity);
		assertEquals("Look http://example.org/a", ((EditText) composer.findViewById(R.id.EditText_Postcontent)).getText().toString());
		shadowOf(composer).clickMenuItem(R.id.menu_do_action);
		Host.idle(3000);
		assertEquals("Look http://example.org/a", shares.shares.get(0).content.trim());

		File file = picture(main, "outside.png", Color.YELLOW, 0);
		Intent image = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		share = sendFromOtherApp(image);
		assertEquals(View.VISIBLE, share.findViewById(R.id.share_2_vellania_img).getVisibility());
		share.findViewById(R.id.share_2_vellania_btn_right).performClick();
		composer = Host.next(2000);
		assertEquals(1, ShareSelection.getInstance().selectedPictures.size());
		shadowOf(composer).clickMenuItem(R.id.menu_do_action);
		Host.idle(3000);
		assertEquals(2, shares.shares.size());
		assertEquals(1, shares.shares.get(1).images.size());

		// Into a chat: the friend is picked from the list's head row.
		share = sendFromOtherApp(text);
		share.findViewById(R.id.share_2_vellania_btn_left).performClick();
		Activity sessions = Host.next(2000);
		assertTrue(sessions instanceof ShareInfo2Message);
		Host.idle(1000);
		ListView list = (ListView) sessions.findViewById(R.id.message_list_view);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity friends = Host.next(2000);
		assertTrue(friends instanceof VellaniaSelectFriendActivity);
		ListView people = (ListView) friends.findViewById(R.id.customListView1);
		shadowOf(people).performItemClick(0);
		shadowOf(friends).clickMenuItem(R.id.emptyid);
		Host.idle(500);
		Intent chat = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(ChatMainView.class.getName(), chat.getComponent().getClassName());
		assertEquals(ShareType.TEXT, chat.getIntExtra("type", -1));
		assertEquals("Look http://example.org/a", chat.getStringExtra("content"));
		assertTrue(chat.getBooleanExtra("sharefromotherapp", false));
	}
}
