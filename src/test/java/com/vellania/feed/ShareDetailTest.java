package com.vellania.feed;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.dynamic.DynamicContentDetailView;
import com.vellania.host.Host;
import com.vellania.sharemodel.ShareType;
import com.vellania.stub.ShareApi;
import com.vellania.stub.Store;
import com.vellania.ui.photoview.main.ViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.feed.Feed.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F2: a share's detail (DynamicContentDetailView) from the feed: its comments and "load more",
 * copy, reply and forward to the composer, a comment's reply sent, and the picture viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDetailTest {
	@Test
	public void detailShowsCommentsAndOpensComposerAndViewer() throws Exception {
		Store.User bob = friend("13700000002", "Bob");
		Activity main = loggedIn("13700000001", "annpass1");
		Store.User ann = user("13700000001");
		befriend(ann, bob);
		ShareApi shares = stub().shares;
		ShareApi.Share share = shares.share(bob, "bob pics", null);
		share.images.add("9001");
		share.images.add("9002");
		for (int i = 1; i <= 25; i++) {
			shares.comment(i % 2 == 0 ? bob : ann, share, "comment " + i);
		}

		ListView sessions = (ListView) main.findViewById(R.id.common_pull_listview);
		sessions.performItemClick(sessions.getChildAt(0), 0, 0);
		waitLoad();
		tap((ListView) main.findViewById(R.id.list), 0);
		Activity detail = Host.next(2000);
		assertTrue(detail instanceof DynamicContentDetailView);
		assertEquals("Bob", text(detail.findViewById(android.R.id.content), R.id.maincontent_title_userinfo_name));
		assertEquals("bob pics", text(detail.findViewById(android.R.id.content), R.id.maincontent_mainText));

		// 20 comments, newest first, then 20 more on "load more".
		waitLoad();
		ListView comments = (ListView) detail.findViewById(R.id.main_listview);
		assertEquals(20, rows(comments));
		assertEquals("comment 25", text(row(comments, 0), R.id.comment_content));
		comments.getAdapter().getView(20, null, comments).performClick();
		waitLoad();
		assertEquals(25, rows(comments));
		assertEquals(0, comments.getFooterViewsCount());

		// A comment's menu replies to that comment; the reply is kept on the share.
		comments.performItemClick(row(comments, 0), 0, 0);
		assertEquals(detail.getString(R.string.reply_comment), pick(0));
		Activity composer = Host.next(2000);
		HashMap<?, ?> map = composerMap(composer.getIntent());
		assertEquals(ShareType.REPLY, map.get("viewtype"));
		assertEquals(shares.comments.get(24).id, map.get("shareid"));
		assertEquals(ann.fdid, map.get("@somebodyfdid"));
		((EditText) composer.findViewById(R.id.EditText_Postcontent)).append("agreed");
		shadowOf(composer).clickMenuItem(R.id.menu_do_action);
		for (int i = 0; i < 100 && shares.comments.size() == 25; i++) {
			Host.idle(100);
		}
		assertEquals(share, shares.comments.get(25).share);
		assertTrue(shares.comments.get(25).content.trim().endsWith("agreed"));

		// Copy the text.
		detail.findViewById(R.id.maincontent_mainText).performLongClick();
		pick(0);
		assertEquals("bob pics", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// Reply and forward the share.
		detail.findViewById(R.id.detail_reply).performClick();
		map = composerMap(started());
		assertEquals(ShareType.REPLY, map.get("viewtype"));
		assertEquals(share.id, map.get("shareid"));
		detail.findViewById(R.id.bottombar_btn_right).performClick();
		map = composerMap(started());
		assertEquals(ShareType.RESEND, map.get("viewtype"));
		assertEquals(share.id, map.get("shareid"));
		assertEquals(bob.fdid, map.get("@somebodyfdid"));

		// The second picture opens the viewer at it.
		detail.findViewById(R.id.image_item_2).performClick();
		Intent viewer = started();
		assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("[\"9001\",\"9002\"]", viewer.getStringExtra("multiimages"));
		assertEquals(1, viewer.getIntExtra("selectedindex", -1));
		assertEquals(bob.fdid, viewer.getStringExtra("fdid"));
	}
}
