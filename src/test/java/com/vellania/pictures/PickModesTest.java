package com.vellania.pictures;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.GridView;

import com.vellania.R;
import com.vellania.choosepic.ImageHome;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F8: no pictures on the device; leaving each mode; camera-only returns the photo's path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickModesTest {
	@Test
	public void emptyDeviceBackAndCameraOnly() throws Exception {
		Pictures.mount();
		Activity main = loggedIn("13800000005", "secret5");

		// No pictures: only the camera tile; nothing to preview; back reports status (1).
		ImageHome home = (ImageHome) Host.show(picker(main, 0));
		Host.idle(1000);
		assertEquals(1, ((GridView) home.findViewById(R.id.home_grid)).getAdapter().getCount());
		assertEquals(home.getString(R.string.photo_select_all), ((Button) home.findViewById(R.id.button_folder)).getText().toString());
		home.findViewById(R.id.home_button_preview).performClick();
		assertEquals(home.getString(R.string.preview_empty), toast());
		home.findViewById(R.id.home_nav_back).performClick();
		Host.idle(300);
		assertEquals(1, Host.result(home).getIntExtra("result_type", -1));

		// Preview-only mode: back reports cancelled (2).
		home = (ImageHome) Host.show(picker(main, 1));
		Host.idle(500);
		home.findViewById(R.id.home_nav_back).performClick();
		Host.idle(300);
		assertEquals(2, Host.result(home).getIntExtra("result_type", -1));

		// Camera-only mode: the photo's path comes back (3).
		home = (ImageHome) Host.show(picker(main, 2));
		Intent capture = shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		assertNull(Host.next(200));
		Pictures.shoot((Uri) capture.getParcelableExtra("output"));
		Host.answer(Activity.RESULT_OK, null);
		Host.idle(300);
		assertTrue(home.isFinishing());
		Intent result = Host.result(home);
		assertEquals(3, result.getIntExtra("result_type", -1));
		File photo = new File(result.getStringExtra("path"));
		assertTrue(photo.getPath().contains("/picbox/image/"));
		assertTrue(photo.length() > 0);
	}

	/** As the composer opens the picker in the given mode. */
	private static Intent picker(Activity caller, int mode) {
		return new Intent(caller, ImageHome.class).putExtra("pic", new ArrayList<ImageItem>()).putExtra("mode", mode);
	}
}
