package com.vellania.share;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.sharemodel.ShareSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static com.vellania.share.Share.compose;
import static com.vellania.share.Share.content;
import static com.vellania.share.Share.openDrafts;
import static com.vellania.share.Share.pick;
import static com.vellania.share.Share.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F4/F6 when the img server refuses a picture (an original over its size limit): the post is not
 * sent; it is kept with its picture among the drafts as a failed upload.
 */
@RunWith(RobolectricTestRunner.class)
public class RefusedUploadTest {
	@Test
	public void refusedPictureKeepsPostAsDraft() throws Exception {
		Activity main = loggedIn("13400000031", "refused1");
		int images = stub().store.images.size();

		Activity composer = compose(main, "A very large picture");
		File file = picture(composer, "large.png", Color.GREEN, 3 * 1024 * 1024);
		pick(composer, file, 1);
		shadowOf(composer).clickMenuItem(R.id.menu_do_action);
		Host.idle(3000);
		assertTrue(composer.isFinishing());
		assertEquals(composer.getString(R.string.share_text_upload_failed), toast());
		assertTrue(stub().shares.shares.isEmpty());
		assertEquals(images, stub().store.images.size());

		Activity drafts = openDrafts(main);
		ListView list = (ListView) drafts.findViewById(R.id.share_draft_main_listview);
		assertEquals(1, list.getCount());
		assertEquals("A very large picture", content(list, 0));
		shadowOf(list).performItemClick(0);
		Host.next(2000);
		assertEquals(file.getPath(), ShareSelection.getInstance().selectedPictures.get(0).path);
		assertEquals(1, ShareSelection.getInstance().selectedPictures.get(0).origin);
	}
}
