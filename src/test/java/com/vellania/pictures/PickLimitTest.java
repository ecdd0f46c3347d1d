package com.vellania.pictures;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import com.vellania.R;
import com.vellania.choosepic.ImageChoose;
import com.vellania.choosepic.ImageHome;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** F8: at most eight pictures, in the grid, from the camera and in one folder's screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickLimitTest {
	@Test
	public void eightPicturesAtMost() throws Exception {
		Pictures.mount();
		Activity main = loggedIn("13800000003", "secret3");
		for (int i = 0; i < 9; i++) {
			Pictures.put("DCIM/Camera", "p" + i + ".jpg", 200, 200, 0xff000000 | (i * 0x1c1c1c));
		}
		ImageHome home = (ImageHome) Host.show(new Intent(main, ImageHome.class)
				.putExtra("pic", new ArrayList<ImageItem>()).putExtra("mode", 0));
		Host.idle(1000);
		GridView grid = (GridView) home.findViewById(R.id.home_grid);
		assertEquals(10, grid.getChildCount());
		for (int i = 1; i <= 8; i++) {
			grid.getChildAt(i).findViewById(R.id.thumbnail).performClick();
		}
		Button done = (Button) home.findViewById(R.id.button_finish_count);
		assertEquals(home.getString(R.string.button_finish) + "(8)", done.getText().toString());

		grid.getChildAt(9).findViewById(R.id.thumbnail).performClick();
		assertEquals(home.getString(R.string.image_select_tips).replace("%", "8"), toast());
		assertEquals(4, grid.getChildAt(9).findViewById(R.id.checkbox).getVisibility());
		assertEquals(home.getString(R.string.button_finish) + "(8)", done.getText().toString());

		home.findViewById(R.id.home_button_camera).performClick();
		assertEquals(home.getString(R.string.toomany_photo).replace("%", "8"), toast());
		for (Intent started; (started = shadowOf(Host.app()).getNextStartedActivity()) != null; ) {
			assertNotEquals("android.media.action.IMAGE_CAPTURE", started.getAction());
		}

		// One folder's screen keeps the same cap.
		home.onItemClick(grid, null, 1, 0);
		ImageChoose choose = (ImageChoose) Host.next(1000);
		Host.idle(300);
		GridView chooseGrid = (GridView) choose.findViewById(R.id.image_grid);
		int free = -1;
		for (int i = 0; i < chooseGrid.getChildCount(); i++) {
			if (chooseGrid.getChildAt(i).findViewById(R.id.checkbox).getVisibility() != 0) {
				free = i;
			}
		}
		chooseGrid.getChildAt(free).findViewById(R.id.photo).performClick();
		assertEquals(choose.getString(R.string.image_select_tips).replace("%", "8"), toast());
		assertEquals(4, chooseGrid.getChildAt(free).findViewById(R.id.checkbox).getVisibility());
		choose.findViewById(R.id.button_select).performClick();
		Host.idle(300);
		@SuppressWarnings("unchecked")
		ArrayList<ImageItem> pics = (ArrayList<ImageItem>) Host.result(home).getSerializableExtra("pic");
		assertEquals(8, pics.size());
		assertEquals(0, Host.result(home).getIntExtra("result_type", -1));
	}
}
