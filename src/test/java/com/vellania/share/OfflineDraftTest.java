package com.vellania.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.sharemodel.ShareSelection;
import com.vellania.stub.ShareApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.text;
import static com.vellania.TestApp.toast;
import static com.vellania.share.Share.back;
import static com.vellania.share.Share.compose;
import static com.vellania.share.Share.content;
import static com.vellania.share.Share.openDrafts;
import static com.vellania.share.Share.pick;
import static com.vellania.share.Share.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F4/F6 with the network down: the composer does not send but keeps the post with its picture as
 * a draft; back online, the draft opens with its picture and is sent with it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDraftTest {
	@Test
	public void offlinePostBecomesDraft() throws Exception {
		Activity main = loggedIn("13400000021", "offline1");
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(connectivity);
		NetworkInfo online = connectivity.getActiveNetworkInfo();

		Activity composer = compose(main, "Written on the train");
		File file = picture(composer, "train.png", Color.BLUE, 0);
		pick(composer, file, 0);
		network.setActiveNetworkInfo(null);
		shadowOf(composer).clickMenuItem(R.id.menu_do_action);
		Host.idle(1000);
		assertEquals(text(composer, R.string.online_sharemood_msg), toast());
		assertFalse(composer.isFinishing());
		back(composer).findViewById(R.id.three_button_allow).performClick();
		Host.idle(200);
		assertTrue(composer.isFinishing());
		assertTrue(stub().shares.shares.isEmpty());

		network.setActiveNetworkInfo(online);
		Activity drafts = openDrafts(main);
		ListView list = (ListView) drafts.findViewById(R.id.share_draft_main_listview);
		assertEquals(1, list.getCount());
		assertEquals("Written on the train", content(list, 0));
		shadowOf(list).performItemClick(0);
		composer = Host.next(2000);
		assertEquals("Written on the train", ((TextView) composer.findViewById(R.id.EditText_Postcontent)).getText().toString());
		assertEquals(file.getPath(), ShareSelection.getInstance().selectedPictures.get(0).path);
		shadowOf(composer).clickMenuItem(R.id.menu_do_action);
		Host.idle(3000);
		assertEquals(1, stub().shares.shares.size());
		ShareApi.Share post = stub().shares.shares.get(0);
		assertEquals("Written on the train", post.content.trim());
		assertEquals(1, post.images.size());
		assertArrayEquals(Files.readAllBytes(file.toPath()), stub().store.images.get(post.images.get(0)));
		assertEquals(0, list.getCount());
	}
}
