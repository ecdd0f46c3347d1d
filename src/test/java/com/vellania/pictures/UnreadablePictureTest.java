package com.vellania.pictures;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.vellania.R;
import com.vellania.choosepic.ImageHome;
import com.vellania.choosepic.ImagePreview;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.host.Host;
import com.vellania.tools.CropImage;
import com.vellania.tools.ShowImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F8, F9: a listed picture whose file can't be read, and a picture the image server doesn't have. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnreadablePictureTest {
	@Test
	public void unreadablePictureGetsItsOwnPageOrTheTip() throws Exception {
		Pictures.mount();
		Activity main = loggedIn("13800000004", "secret4");
		Pictures.put("DCIM/Camera", "good.jpg", 300, 200, 0xff33cc33);
		File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/broken.jpg");
		try (FileOutputStream out = new FileOutputStream(broken)) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		Pictures.list(broken);

		// The picker lists it; the preview gives it a page of its own in its place.
		ImageHome home = (ImageHome) Host.show(new Intent(main, ImageHome.class)
				.putExtra("pic", new ArrayList<ImageItem>()).putExtra("mode", 0));
		Host.idle(1000);
		GridView grid = (GridView) home.findViewById(R.id.home_grid);
		assertEquals(3, grid.getChildCount());
		grid.getChildAt(1).findViewById(R.id.thumbnail).performClick();
		grid.getChildAt(2).findViewById(R.id.thumbnail).performClick();
		home.findViewById(R.id.home_button_preview).performClick();
		ImagePreview preview = (ImagePreview) Host.next(1000);
		Host.idle(500);
		ViewPager pager = (ViewPager) preview.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			boolean readable = !broken.getPath().equals(page.getTag());
			assertEquals(readable ? View.VISIBLE : View.GONE, page.findViewById(R.id.preview_image).getVisibility());
			assertEquals(readable ? View.GONE : View.VISIBLE, page.findViewById(R.id.preview_image_view).getVisibility());
		}
		preview.findViewById(R.id.preview_back).performClick();
		Host.idle(300);

		// The viewer and the crop screen close on it, the viewer with a tip.
		Activity viewer = Host.show(new Intent(main, ShowImageView.class).putExtra("imagepath", broken.getPath()));
		assertEquals(main.getString(R.string.cannot_open_file), toast());
		assertTrue(viewer.isFinishing());
		viewer = Host.show(new Intent(main, ShowImageView.class).putExtra("imageurl", "http://i0.cdn.service.example/p/missing/0/0/0"));
		Host.idle(1500);
		assertTrue(viewer.isFinishing());
		assertEquals(main.getString(R.string.cannot_open_file), toast());
		Activity crop = Host.show(new Intent(main, CropImage.class).putExtra("imagepath", broken.getPath())
				.putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("outputX", 512).putExtra("outputY", 512));
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
	}
}
