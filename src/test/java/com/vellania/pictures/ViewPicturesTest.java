package com.vellania.pictures;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.choosepic.photoview.GestureImageView;
import com.vellania.host.Host;
import com.vellania.tools.ShowImageView;
import com.vellania.ui.photoview.main.ViewPagerActivity;
import com.vellania.util.VellaniaUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** F9: one picture from a file or the image server, a list of them; drag, pinch and the zoom buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewPicturesTest {
	@Test
	public void viewFileUrlAndListWithDragPinchAndZoom() throws Exception {
		Pictures.mount();
		Activity main = loggedIn("13800000002", "secret2");
		File file = Pictures.put("DCIM/Camera", "wide.jpg", 600, 400, 0xffcc3333);
		stub().store.images.put("img1", jpeg(300, 500));
		stub().store.images.put("img2", jpeg(500, 300));

		// One picture from a file: the zoom buttons, a drag and a pinch move it.
		Activity viewer = Host.show(new Intent(main, ShowImageView.class).putExtra("imagepath", file.getPath()));
		Host.idle(300);
		ImageView image = (ImageView) viewer.findViewById(R.id.showimage_image);
		assertEquals(600, bitmap(image).getWidth());
		float[] start = values(image);
		viewer.findViewById(R.id.showimage_max).performClick();
		assertEquals(start[Matrix.MSCALE_X] * 1.05f, values(image)[Matrix.MSCALE_X], 0.001f);
		viewer.findViewById(R.id.showimage_min).performClick();
		assertEquals(start[Matrix.MSCALE_X] * 1.05f * 0.95f, values(image)[Matrix.MSCALE_X], 0.001f);
		float[] before = values(image);
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, MotionEvent.ACTION_MOVE, 150, 130);
		touch(image, MotionEvent.ACTION_UP, 150, 130);
		assertEquals(before[Matrix.MTRANS_X] + 50, values(image)[Matrix.MTRANS_X], 0.01f);
		assertEquals(before[Matrix.MTRANS_Y] + 30, values(image)[Matrix.MTRANS_Y], 0.01f);
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		touch(image, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100);
		assertEquals(before[Matrix.MSCALE_X] * 2, values(image)[Matrix.MSCALE_X], 0.001f);

		// One picture from the image server.
		viewer = Host.show(new Intent(main, ShowImageView.class).putExtra("imageurl", "http://i0.cdn.service.example/p/img1/0/0/0"));
		Host.idle(1500);
		assertEquals(300, bitmap((ImageView) viewer.findViewById(R.id.showimage_image)).getWidth());

		// A list: counted, paged with the arrows, each loaded when shown.
		viewer = Host.show(new Intent(main, ShowImageView.class).putExtra("multiimages", new JSONArray().put("img1").put("img2").toString()));
		Host.idle(1500);
		TextView tag = (TextView) viewer.findViewById(R.id.showimage_tag);
		assertEquals("1/2", tag.getText().toString());
		assertEquals(300, bitmap((ImageView) viewer.findViewById(R.id.showimage_image)).getWidth());
		viewer.findViewById(R.id.showimage_right).performClick();
		Host.idle(1500);
		assertEquals("2/2", tag.getText().toString());
		assertEquals(View.GONE, viewer.findViewById(R.id.showimage_right).getVisibility());
		assertEquals(500, bitmap((ImageView) viewer.findViewById(R.id.showimage_image)).getWidth());

		// The pager, as a feed or profile opens it: starts at the chosen picture; pinch and drag.
		VellaniaUtils.openImageViewerAt(main, new JSONArray().put("img1").put("sdcard://" + file.getPath()).toString(), 1, "friend");
		ViewPagerActivity pager = (ViewPagerActivity) Host.next(1000);
		Host.idle(1500);
		ViewPager pages = (ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());
		GestureImageView page = page(pages, 600);
		assertFalse(page.canScrollHorizontally(-1));
		// A picture fitted to the page leaves a swipe to the pager: back to the first picture.
		for (int x = 40; x <= 280; x += 40) {
			touch(pages, x == 40 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 200);
		}
		touch(pages, MotionEvent.ACTION_UP, 280, 200);
		Host.idle(1500);
		assertEquals(0, pages.getCurrentItem());
		assertNotNull(page(pages, 300));
		touch(page, MotionEvent.ACTION_DOWN, 100, 200);
		touch(page, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200);
		for (int i = 1; i <= 5; i++) {
			touch(page, MotionEvent.ACTION_MOVE, 100 - 20 * i, 200, 200 + 20 * i, 200);
		}
		touch(page, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 200, 300, 200);
		touch(page, MotionEvent.ACTION_UP, 0, 200);
		assertTrue(page.canScrollHorizontally(1));
		assertTrue(page.canScrollHorizontally(-1));
		touch(page, MotionEvent.ACTION_DOWN, 10, 200);
		touch(page, MotionEvent.ACTION_MOVE, 300, 200);
		touch(page, MotionEvent.ACTION_UP, 300, 200);
		assertFalse(page.canScrollHorizontally(-1));
		assertTrue(page.canScrollHorizontally(1));
	}

	/** The pager's page that shows a picture of the given width. */
	private static GestureImageView page(ViewPager pages, int width) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			GestureImageView page = (GestureImageView) pages.getChildAt(i);
			if (page.getDrawable() instanceof BitmapDrawable && bitmap(page).getWidth() == width) {
				return page;
			}
		}
		return null;
	}

	private static Bitmap bitmap(ImageView image) {
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	private static float[] values(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values;
	}

	private static int events;

	/** A touch with one or two fingers, 20 ms after the last one, at the given x, y pairs. */
	static void touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		long now = SystemClock.uptimeMillis() + 20 * ++events;
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
