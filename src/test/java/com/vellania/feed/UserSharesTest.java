package com.vellania.feed;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.dynamic.DynamicContentDetailView;
import com.vellania.dynamic.DynamicDetailView;
import com.vellania.dynamic.DynamicUserInfo;
import com.vellania.host.Host;
import com.vellania.profile.VellaniaUserSubInfo;
import com.vellania.stub.ShareApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static com.vellania.feed.Feed.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F3: one user's shares in a profile screen (DynamicListLayout in VellaniaUserSubInfo), an empty
 * one, the older detail screen (DynamicDetailView) and the user card (DynamicUserInfo) with its
 * all-shares button.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSharesTest {
	@Test
	public void userSharesDetailAndCard() throws Exception {
		Store.User bob = friend("13800000012", "Bob");
		Store.User eve = friend("13800000013", "Eve");
		Activity main = loggedIn("13800000011", "annpass1");
		Store.User ann = user("13800000011");
		befriend(ann, bob);
		ShareApi shares = stub().shares;
		ShareApi.Share post = shares.share(ann, "ann post", null);
		shares.share(bob, "b1", null);
		shares.share(bob, "b2 fwd", post);
		ShareApi.Share b3 = shares.share(bob, "b3", null);
		shares.comment(ann, b3, "c1");
		shares.comment(bob, b3, "c2");
		shares.share(eve, "eve post", null);

		// The homepage's share entry opens this screen with the user's fdid.
		Activity profile = Host.show(new Intent(main, VellaniaUserSubInfo.class).putExtra("type", "share").putExtra("data", bob.fdid));
		waitLoad();
		ListView list = (ListView) profile.findViewById(R.id.dynamicListView);
		assertEquals(3, rows(list));
		assertEquals("b3", content(list, 0));
		assertEquals(View.GONE, profile.findViewById(R.id.emptyView).getVisibility());

		longPress(list, 0);
		pick(0);
		assertEquals(b3.id, composerMap(started()).get("shareid"));
		longPress(list, 1);
		assertEquals(profile.getString(R.string.dynamic_detail_copy_main), pick(2));
		assertEquals("b2 fwd", ((ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		tap(list, 0);
		Activity detail = Host.next(2000);
		assertTrue(detail instanceof DynamicContentDetailView);
		assertEquals(0, detail.getIntent().getIntExtra("frommain", -1));
		detail.finish();
		profile.finish();
		Host.idle(200);

		// The end of a long list loads the older page; a short one ends paging.
		Store.User cid = friend("13800000014", "Cid");
		befriend(ann, cid);
		for (int i = 1; i <= 52; i++) {
			shares.share(cid, "cid " + i, null);
		}
		Activity many = Host.show(new Intent(main, VellaniaUserSubInfo.class).putExtra("type", "share").putExtra("data", cid.fdid));
		waitLoad();
		ListView pages = (ListView) many.findViewById(R.id.dynamicListView);
		assertEquals(50, rows(pages));
		scrollToEnd(pages);
		waitLoad();
		assertEquals(52, rows(pages));
		assertEquals("cid 1", content(pages, 51));
		assertEquals(main.getString(R.string.no_more_dynamic), toast());
		many.finish();
		Host.idle(200);

		// A user who shares nothing with the asking user shows the empty view.
		Activity empty = Host.show(new Intent(main, VellaniaUserSubInfo.class).putExtra("type", "share").putExtra("data", eve.fdid));
		waitLoad();
		assertEquals(0, rows((ListView) empty.findViewById(R.id.dynamicListView)));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyView).getVisibility());
		assertEquals(empty.getString(R.string.friend_is_no_dynamic), text(empty.findViewById(R.id.emptyView), R.id.profile_dynamic_not_tips));
		empty.finish();
		Host.idle(200);

		// The older detail screen of a stored share: its comments come from the share's action URL.
		long dbId = (Long) row(list, 0).findViewById(R.id.avatar_img).getTag();
		Activity old = Host.show(new Intent(main, DynamicDetailView.class).putExtra("dynamicdbid", dbId));
		assertEquals("Bob", text(old.findViewById(android.R.id.content), R.id.msg_text));
		assertEquals("b3", text(old.findViewById(android.R.id.content), R.id.comment_view));
		waitLoad();
		ListView comments = (ListView) old.findViewById(R.id.comment_list);
		assertEquals(2, rows(comments));
		assertEquals("c2", text(row(comments, 0), R.id.comment_content));

		// Its header opens the author's card from the share's user URL.
		old.findViewById(R.id.time_info_view).performClick();
		Activity card = Host.next(2000);
		assertTrue(card instanceof DynamicUserInfo);
		waitLoad();
		assertEquals("Bob", text(card.findViewById(android.R.id.content), R.id.user_name_value));
		assertEquals("3", text(card.findViewById(android.R.id.content), R.id.share_count_text));

		// Its all-shares button opens that user's shares.
		card.findViewById(R.id.user_button_allmine_share).performClick();
		Activity all = Host.next(2000);
		assertTrue(all instanceof VellaniaUserSubInfo);
		waitLoad();
		assertEquals("b3", content((ListView) all.findViewById(R.id.dynamicListView), 0));
	}
}
