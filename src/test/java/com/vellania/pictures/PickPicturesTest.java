package com.vellania.pictures;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.vellania.R;
import com.vellania.choosepic.ImageHome;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

import static com.vellania.TestApp.loggedIn;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPicturesTest {
	@Test
	public void pickFromGridFoldersCameraAndPreview() throws Exception {
		Activity main = loggedIn("13800000001", "secret1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Pictures.put("DCIM/Camera", "a.jpg", 400, 300, 0xffcc3333);
		Pictures.put("DCIM/Camera", "b.jpg", 300, 400, 0xff33cc33);
		Pictures.put("Pictures/Saved", "c.png", 200, 200, 0xff3333cc);

		org.robolectric.shadows.ShadowLog.stream = System.out;
		try { System.out.println("thumb " + android.provider.MediaStore.Images.Thumbnails.getThumbnail(main.getContentResolver(), 1, android.provider.MediaStore.Images.Thumbnails.MICRO_KIND, new android.graphics.BitmapFactory.Options())); } catch (Throwable t) { t.printStackTrace(System.out); }
		Activity home = Host.show(new Intent(main, ImageHome.class).putExtra("pic", new ArrayList<ImageItem>()).putExtra("mode", 0));
		Host.idle(1000);
		GridView grid = (GridView) home.findViewById(R.id.home_grid);
		System.out.println("count " + grid.getAdapter().getCount() + " children " + grid.getChildCount());
		Host.idle(1000);
		for (int i = 0; i < grid.getChildCount(); i++) {
			android.widget.ImageView v = (android.widget.ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
			System.out.println("cell " + i + " " + v.getDrawable() + " " + (v.getDrawable() == null ? 0 : v.getDrawable().getIntrinsicWidth()));
		}
		Host.screenshot(home, "home");
	}
}
