package com.vellania.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.share.Share.back;
import static com.vellania.share.Share.compose;
import static com.vellania.share.Share.content;
import static com.vellania.share.Share.openDrafts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F6: leaving the composer offers keep / discard / keep writing as the buttons say; a kept draft
 * lists in the drafts, opens back into the composer and is sent from there; a draft is deleted
 * after confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {
	@Test
	public void drafts() throws Exception {
		Activity main = loggedIn("13400000011", "drafts1");

		Activity composer = compose(main, "Kept for later");
		Dialog exit = back(composer);
		assertEquals(composer.getString(R.string.string_keep), label(exit, R.id.three_button_allow));
		assertEquals(composer.getString(R.string.string_discard), label(exit, R.id.three_button_middle));
		assertEquals(composer.getString(R.string.send_new_message), label(exit, R.id.three_button_deny));
		exit.findViewById(R.id.three_button_deny).performClick();
		Host.idle(200);
		assertFalse(exit.isShowing());
		assertFalse(composer.isFinishing());
		back(composer).findViewById(R.id.three_button_allow).performClick();
		Host.idle(200);
		assertTrue(composer.isFinishing());

		composer = compose(main, "Thrown away");
		back(composer).findViewById(R.id.three_button_middle).performClick();
		Host.idle(200);
		assertTrue(composer.isFinishing());

		compose(main, "Second draft").onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().findViewById(R.id.three_button_allow).performClick();
		Host.idle(200);

		Activity drafts = openDrafts(main);
		ListView list = (ListView) drafts.findViewById(R.id.share_draft_main_listview);
		assertEquals(2, list.getCount());
		assertEquals("Second draft", content(list, 0));
		assertEquals("Kept for later", content(list, 1));

		// Delete asks first.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		dialog().findViewById(R.id.three_button_allow).performClick();
		Host.idle(200);
		assertEquals(1, list.getCount());
		assertEquals("Kept for later", content(list, 0));

		// Open the kept draft, add to it and send it.
		shadowOf(list).performItemClick(0);
		composer = Host.next(2000);
		TextView text = (TextView) composer.findViewById(R.id.EditText_Postcontent);
		assertEquals("Kept for later", text.getText().toString());
		text.append(", sent now");
		shadowOf(composer).clickMenuItem(R.id.menu_do_action);
		Host.idle(3000);
		assertEquals("Kept for later, sent now", stub().shares.shares.get(0).content);
		assertTrue(composer.isFinishing());
		assertEquals(0, list.getCount());
	}

	private static String label(Dialog dialog, int id) {
		return ((Button) dialog.findViewById(id)).getText().toString();
	}
}
