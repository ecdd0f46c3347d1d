package com.vellania.share;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.dynamic.DynamicContentDetailView;
import com.vellania.friendsmodel.VellaniaSelectFriendActivity;
import com.vellania.host.Host;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.stub.ShareApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F5: reply to a friend's share from the feed's menu, naming two friends, and forward it from its
 * detail screen, also as a comment; the server gets the comments and the forward, the detail lists
 * the comment with the names, and the counts on both screens rise.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyForwardTest {
	@Test
	public void replyAndForward() throws Exception {
		Store store = stub().store;
		Store.User bob = store.add("+86", "13400000042", "bobpass1");
		bob.name = "Bob";
		Store.User ann = store.add("+86", "13400000041", "annpass1");
		ann.name = "Ann";
		Store.User cat = store.add("+86", "13400000043", "catpass1");
		cat.name = "Cat";
		for (Store.User friend : new Store.User[] { bob, cat }) {
			ann.friends.add(friend.fdid);
			friend.friends.add(ann.fdid);
		}
		ShareApi shares = stub().shares;
		ShareApi.Share lunch = shares.share(bob, "Lunch at noon", null);
		Activity main = logIn(loginScreen(), "13400000041", "annpass1");

		ListView sessions = (ListView) main.findViewById(R.id.common_pull_listview);
		sessions.performItemClick(sessions.getChildAt(0), 0, 0);
		Host.idle(8000);
		ListView feed = (ListView) main.findViewById(R.id.list);
		assertEquals("Lunch at noon", text(feed, 0, R.id.content_txt));
		assertEquals("0", text(feed, 0, R.id.info_txt));

		feed.getOnItemLongClickListener().onItemLongClick(feed, feed.getAdapter().getView(0, null, feed), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity composer = Host.next(2000);
		assertTrue(composer instanceof VellaniaShareActivity);
		EditText text = (EditText) composer.findViewById(R.id.EditText_Postcontent);
		composer.findViewById(R.id.share_btn_photo).performClick();
		Activity friends = Host.next(2000);
		assertTrue(friends instanceof VellaniaSelectFriendActivity);
		ListView people = (ListView) friends.findViewById(R.id.customListView1);
		shadowOf(people).performItemClick(0);
		shadowOf(people).performItemClick(1);
		shadowOf(friends).clickMenuItem(R.id.emptyid);
		Host.idle(300);
		text.append("see you there");
		shadowOf(composer).clickMenuItem(R.id.menu_do_action);
		for (int i = 0; i < 100 && !"1".equals(text(feed, 0, R.id.info_txt)); i++) {
			Host.idle(100);
		}
		assertTrue(composer.isFinishing());
		assertEquals(1, shares.comments.size());
		assertEquals(lunch, shares.comments.get(0).share);
		assertEquals(ann.fdid, shares.comments.get(0).fdid);
		assertEquals("[userkey id=\"" + bob.fdid + "\"]@Bob [/userkey][userkey id=\"" + cat.fdid + "\"]@Cat [/userkey]see you there",
				shares.comments.get(0).content.trim());
		assertEquals("1", text(feed, 0, R.id.info_txt));

		feed.performItemClick(feed.getAdapter().getView(0, null, feed), 0, 0);
		Activity detail = Host.next(2000);
		assertTrue(detail instanceof DynamicContentDetailView);
		Host.idle(4000);
		ListView comments = (ListView) detail.findViewById(R.id.main_listview);
		assertEquals("@Bob @Cat see you there", text(comments, 0, R.id.comment_content).trim());
		TextView forwards = (TextView) detail.findViewById(R.id.maincontent_bottomInfo_forward_number);
		assertEquals("0", forwards.getText().toString());
		detail.findViewById(R.id.bottombar_btn_right).performClick();
		composer = Host.next(2000);
		text = (EditText) composer.findViewById(R.id.EditText_Postcontent);
		text.append("worth a look");
		CheckBox alsoComment = (CheckBox) composer.findViewById(R.id.cb_share_tosendperson);
		assertEquals(View.VISIBLE, alsoComment.getVisibility());
		alsoComment.setChecked(true);
		shadowOf(composer).clickMenuItem(R.id.menu_do_action);
		for (int i = 0; i < 100 && !(composer.isFinishing() && "1".equals(forwards.getText().toString())); i++) {
			Host.idle(100);
		}
		assertTrue(composer.isFinishing());
		assertEquals(2, shares.shares.size());
		ShareApi.Share forward = shares.shares.get(1);
		assertEquals(lunch, forward.source);
		assertEquals(ann.fdid, forward.fdid);
		assertEquals("worth a look", forward.content.trim());
		assertEquals(2, shares.comments.size());
		assertEquals("worth a look", shares.comments.get(1).content.trim());
		assertEquals("1", forwards.getText().toString());
	}

	private static String text(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}
}
