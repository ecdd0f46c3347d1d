package com.vellania.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellania.R;
import com.vellania.choosepic.ImageHome;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.host.Host;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.stub.SharePostApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F4: write a post with text, a friend named and a picture; it is uploaded and sent. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
	@Test
	public void post() throws Exception {
		Store store = stub().store;
		Store.User friend = store.add("+86", "13400000002", "friend1");
		friend.name = "Ann";
		Store.User me = store.add("+86", "13400000001", "poster1");
		me.friends.add(friend.fdid);
		friend.friends.add(me.fdid);
		Activity main = com.vellania.TestApp.logIn(com.vellania.TestApp.loginScreen(), "13400000001", "poster1");
		shadowOf(main).clickMenuItem(R.id.menu_share_text);
		Activity composer = Host.next(2000);
		System.out.println("composer " + composer);
		assertTrue(composer instanceof VellaniaShareActivity);
		type(composer, R.id.EditText_Postcontent, "Hello world ");
		composer.findViewById(R.id.share_btn_gallery).performClick();
		Activity picker = Host.next(2000);
		assertTrue(picker instanceof ImageHome);
		File file = new File(composer.getExternalFilesDir(null), "pic.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("file " + file + " " + file.length());
		ArrayList<ImageItem> pics = new ArrayList<ImageItem>();
		pics.add(new ImageItem(1, file.getName(), file.getPath(), 0, null));
		picker.setResult(Activity.RESULT_OK, new Intent().putExtra("result_type", 0).putExtra("pic", pics));
		picker.finish();
		Host.idle(200);
		System.out.println("selected " + com.vellania.sharemodel.ShareSelection.getInstance().selectedPictures.size() + " toast " + com.vellania.TestApp.toast());
		System.out.println("decode " + com.vellania.util.ImageUtils.loadScaledBitmap(file.getPath(), 50, 50));
		composer.findViewById(R.id.share_btn_photo).performClick();
		Activity friends = Host.next(2000);
		System.out.println("friends " + friends);
		android.widget.ListView list = (android.widget.ListView) friends.findViewById(R.id.customListView1);
		Host.idle(500);
		System.out.println("rows " + list.getCount()+ " " + list.getChildCount());
		for (int i = 0; i < list.getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			System.out.println("row " + i + " " + java.util.Arrays.toString((Object[]) (row.getTag() instanceof Object[] ? row.getTag() : new Object[] {row.getTag()})));
		}
		shadowOf(list).performItemClick(list.getCount() - 1);
		shadowOf(friends).clickMenuItem(R.id.emptyid);
		Host.idle(300);
		System.out.println("text " + ((android.widget.TextView) composer.findViewById(R.id.EditText_Postcontent)).getText());
		shadowOf(composer).clickMenuItem(R.id.menu_do_action);
		Host.idle(5000);
		System.out.println("posts " + SharePostApi.posts.size());
		SharePostApi.Post post = SharePostApi.posts.get(0);
		System.out.println(post.content + " " + post.images);
		assertEquals(1, post.images.size());
	}
}
