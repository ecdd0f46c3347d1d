package com.vellania.pictures;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.choosepic.ImageChoose;
import com.vellania.choosepic.ImageHome;
import com.vellania.choosepic.ImagePreview;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.host.DeviceMediaScanner;
import com.vellania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F8: the device's pictures in a grid, a folder, a photo from the camera, the preview, the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceMediaScanner.class)
public class PickPicturesTest {
	@Test
	public void pickFromGridFolderCameraAndPreview() throws Exception {
		Pictures.mount();
		Activity main = loggedIn("13800000001", "secret1");
		File a = Pictures.put("DCIM/Camera", "a.jpg", 400, 300, 0xffcc3333);
		Pictures.put("DCIM/Camera", "b.jpg", 300, 400, 0xff33cc33);
		Pictures.put("Pictures/Saved", "c.png", 200, 200, 0xff3333cc);

		// As the composer opens the picker: its selection so far, browse mode.
		ImageHome home = (ImageHome) Host.show(new Intent(main, ImageHome.class)
				.putExtra("pic", new ArrayList<ImageItem>()).putExtra("mode", 0));
		Host.idle(1000);
		GridView grid = (GridView) home.findViewById(R.id.home_grid);
		assertEquals(4, grid.getAdapter().getCount());
		Button done = (Button) home.findViewById(R.id.button_finish_count);
		grid.getChildAt(1).findViewById(R.id.thumbnail).performClick();
		grid.getChildAt(3).findViewById(R.id.thumbnail).performClick();
		assertEquals(home.getString(R.string.button_finish) + "(2)", done.getText().toString());

		// The camera tile: the photo lands in picbox/image, is scanned in and comes back chosen.
		grid.getChildAt(0).findViewById(R.id.thumbnail).performClick();
		Intent capture = shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		assertNull(Host.next(200));
		Pictures.shoot((Uri) capture.getParcelableExtra("output"));
		Host.answer(Activity.RESULT_OK, null);
		Host.idle(1000);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals(home.getString(R.string.button_finish) + "(3)", done.getText().toString());

		// Folders: all, then one row per folder; one folder limits the grid to its pictures.
		home.findViewById(R.id.button_folder).performClick();
		Dialog folders = dialog();
		ListView list = (ListView) folders.findViewById(R.id.folder_list);
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(2), 2, 0);
		Host.idle(1000);
		assertEquals("Saved", ((Button) home.findViewById(R.id.button_folder)).getText().toString());
		assertEquals(2, grid.getAdapter().getCount());

		// One folder's screen shows its pictures with the selection ticked; back returns the selection.
		home.onItemClick(grid, null, 2, 0);
		ImageChoose choose = (ImageChoose) Host.next(1000);
		GridView chooseGrid = (GridView) choose.findViewById(R.id.image_grid);
		Host.idle(300);
		assertEquals(1, chooseGrid.getAdapter().getCount());
		assertEquals(0, chooseGrid.getChildAt(0).findViewById(R.id.checkbox).getVisibility());
		chooseGrid.getChildAt(0).findViewById(R.id.photo).performClick();
		choose.findViewById(R.id.nav_back).performClick();
		Host.idle(300);

		// The preview pages through the chosen ones; a tick sends the original; done ends the picker.
		done.performClick();
		ImagePreview preview = (ImagePreview) Host.next(1000);
		Host.idle(500);
		assertEquals(2, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals("1/2", ((TextView) preview.findViewById(R.id.index_label)).getText().toString());
		CheckBox original = (CheckBox) preview.findViewById(R.id.select_box);
		original.setChecked(true);
		ViewPager pages = (ViewPager) preview.findViewById(R.id.view_pager);
		pages.setCurrentItem(1);
		assertEquals("2/2", ((TextView) preview.findViewById(R.id.index_label)).getText().toString());
		assertFalse(original.isChecked());
		pages.setCurrentItem(0);
		assertTrue(original.isChecked());
		preview.findViewById(R.id.nav_select).performClick();
		Host.idle(300);
		assertTrue(home.isFinishing());
		Intent result = Host.result(home);
		assertEquals(0, result.getIntExtra("result_type", -1));
		@SuppressWarnings("unchecked")
		ArrayList<ImageItem> pics = (ArrayList<ImageItem>) result.getSerializableExtra("pic");
		assertEquals(2, pics.size());
		assertEquals(1, pics.get(0).origin);
		assertEquals(0, pics.get(1).origin);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "picbox/image"), new File(pics.get(0).path).getParentFile());
		assertEquals(a.getPath(), pics.get(1).path);
	}
}
