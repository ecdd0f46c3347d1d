package com.vellania.share;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.friendsmodel.VellaniaSelectFriendActivity;
import com.vellania.host.Host;
import com.vellania.stub.ShareApi;
import com.vellania.stub.Store;
import com.vellania.util.ApiRequestBuilder;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.share.Share.compose;
import static com.vellania.share.Share.pick;
import static com.vellania.share.Share.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F4: write a post with text, an emoticon, a friend named with @ and a picture; the picture goes up
 * on the img socket, the post to the server with the friend it names, and it shows with its picture
 * in the author's feed.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
	@Test
	public void post() throws Exception {
		Store store = stub().store;
		Store.User bob = store.add("+86", "13400000002", "bobpass1");
		bob.name = "Bob";
		Store.User ann = store.add("+86", "13400000001", "annpass1");
		ann.name = "Ann";
		ann.friends.add(bob.fdid);
		bob.friends.add(ann.fdid);
		Activity main = logIn(loginScreen(), "13400000001", "annpass1");

		Activity composer = compose(main, "Picnic ");
		EditText text = (EditText) composer.findViewById(R.id.EditText_Postcontent);
		text.setSelection(text.length());
		composer.findViewById(R.id.share_btn_emotion).performClick();
		Host.idle(200);
		GridView emoticons = find((ViewGroup) composer.findViewById(R.id.layout_emoji_pane), GridView.class);
		emoticons.performItemClick(null, 0, 0);
		composer.findViewById(R.id.share_btn_photo).performClick();
		Activity friends = Host.next(2000);
		assertTrue(friends instanceof VellaniaSelectFriendActivity);
		Host.idle(100);
		ListView list = (ListView) friends.findViewById(R.id.customListView1);
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		shadowOf(friends).clickMenuItem(R.id.emptyid);
		Host.idle(300);
		String typed = "Picnic \uD83D\uDE00@Bob ";
		assertEquals(typed, text.getText().toString());
		File file = picture(composer, "park.png", Color.RED, 0);
		pick(composer, file, 0);
		shadowOf(composer).clickMenuItem(R.id.menu_do_action);
		Host.idle(3000);
		assertTrue(composer.isFinishing());

		ShareApi.Share post = stub().shares.shares.get(0);
		assertEquals("Picnic \uD83D\uDE00[userkey id=\"" + bob.fdid + "\"]@Bob [/userkey]", post.content.trim());
		assertEquals(Arrays.asList(bob.fdid), post.at);
		assertEquals(1, post.images.size());
		try (InputStream in = new URL(ApiRequestBuilder.buildHeadImageUrl(post.images.get(0))).openStream()) {
			assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
		}

		assertFeedShows(main, post, "Picnic \uD83D\uDE00@Bob");
	}

	private static void assertFeedShows(Activity main, ShareApi.Share post, String text) throws Exception {
		ListView sessions = (ListView) main.findViewById(R.id.common_pull_listview);
		assertEquals("friendshare", sessions.getChildAt(0).getTag());
		sessions.performItemClick(sessions.getChildAt(0), 0, 0);
		Host.idle(8000);
		ListView feed = (ListView) main.findViewById(R.id.list);
		View row = feed.getAdapter().getView(0, null, feed);
		assertEquals(text, ((TextView) row.findViewById(R.id.content_txt)).getText().toString().trim());
		assertEquals(new JSONArray(post.images).toString(), row.findViewById(R.id.images_layout).getTag().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.top_img1).getVisibility());
	}

	private static <T extends View> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof ViewGroup) {
				T found = find((ViewGroup) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
