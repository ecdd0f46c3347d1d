package com.vellania.friends;

import android.app.Activity;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.friendsmodel.EditUserRemarkName;
import com.vellania.friendsmodel.VellaniaSelectFriendActivity;
import com.vellania.host.Host;
import com.vellania.stub.FriendApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static com.vellania.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P8: a remark name from the friend list's long-press menu (editRemark) shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class RemarkTest {
	@Test
	public void editRemark() throws Exception {
		Store store = stub().store;
		Store.User bob = store.add("+86", "13800000012", "secret2");
		bob.name = "Bob";
		Store.User carl = store.add("+86", "13800000013", "secret3");
		carl.name = "Carl";
		Store.User ann = store.add("+86", "13800000011", "secret1");
		ann.name = "Ann";
		ann.friends.add(bob.fdid);
		ann.friends.add(carl.fdid);
		bob.friends.add(ann.fdid);
		Activity main = logIn(loginScreen(), "13800000011", "secret1");
		((com.vellania.core.VellaniaActionBarActivity) main).openDrawer();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer_listview);
		drawer.performItemClick(drawer.getChildAt(0), 0, 0);
		Activity list = Host.next(2000);
		assertTrue(list instanceof VellaniaSelectFriendActivity);
		ListView rows = (ListView) list.findViewById(R.id.customListView1);
		assertEquals("[New friends, Bob, Carl]", FriendListTest.names(rows));

		Activity edit = remark(rows, 1);
		type(edit, R.id.edit_username_edit, "Zed");
		shadowOf(edit).clickMenuItem(R.id.send);
		Host.idle(1000);
		assertEquals("Zed", FriendApi.of(ann.fdid).remarks.get(bob.fdid));
		assertEquals("[New friends, Carl, Zed]", FriendListTest.names(rows));

		// Carl ended the friendship meanwhile: the server refuses and the screen stays.
		carl.friends.remove(ann.fdid);
		ann.friends.remove(carl.fdid);
		edit = remark(rows, 1);
		type(edit, R.id.edit_username_edit, "Charlie");
		shadowOf(edit).clickMenuItem(R.id.send);
		Host.idle(1000);
		assertFalse(FriendApi.of(ann.fdid).remarks.containsKey(carl.fdid));
		assertFalse(edit.isFinishing());
		assertEquals(edit.getString(R.string.operation_failed), toast());
	}

	static Activity remark(ListView rows, int row) throws Exception {
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(row), row, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity edit = Host.next(1000);
		assertTrue(edit instanceof EditUserRemarkName);
		return edit;
	}
}
