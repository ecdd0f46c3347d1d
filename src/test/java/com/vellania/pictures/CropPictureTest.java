package com.vellania.pictures;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.tools.CropImage;
import com.vellania.util.ImageUtils;
import com.vellania.util.VellaniaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static com.vellania.TestApp.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F9: the crop screen crops the square the user moved the frame to, at the asked size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropPictureTest {
	@Test
	public void movedFrameIsCroppedToTheAskedSize() throws Exception {
		Pictures.mount();
		Activity main = loggedIn("13800000006", "secret6");
		// 600x400: red left half, blue right half.
		Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(picture).drawRect(0, 0, 300, 400, red);
		File file = new File(main.getCacheDir(), "halves.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// As the avatar screens ask: square, 512 x 512.
		ImageUtils.startCropImage(main, file.getPath(), 512, 512, 7);
		CropImage crop = (CropImage) Host.next(1000);
		Host.idle(300);
		ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
		ImageView image = (ImageView) root.getChildAt(0);
		// The frame starts centred on the picture; drag it from its middle far to the left.
		float[] middle = {300, 200};
		image.getImageMatrix().mapPoints(middle);
		ViewPicturesTest.touch(image, MotionEvent.ACTION_DOWN, middle[0], middle[1]);
		ViewPicturesTest.touch(image, MotionEvent.ACTION_MOVE, middle[0] - 100, middle[1]);
		ViewPicturesTest.touch(image, MotionEvent.ACTION_MOVE, middle[0] - 300, middle[1]);
		ViewPicturesTest.touch(image, MotionEvent.ACTION_UP, middle[0] - 300, middle[1]);
		Host.idle(500);
		Button confirm = (Button) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
		assertEquals(crop.getString(R.string.confirm), confirm.getText().toString());
		confirm.performClick();
		Host.idle(300);

		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		File cropped = VellaniaUtils.getFile(Host.result(crop).getStringExtra("cropimagepath"));
		Bitmap result = BitmapFactory.decodeFile(cropped.getPath());
		assertEquals(512, result.getWidth());
		assertEquals(512, result.getHeight());
		// The frame now covers the red half only (centred, its right part would be blue).
		assertTrue(Color.red(result.getPixel(400, 256)) > 200);
		assertTrue(Color.blue(result.getPixel(400, 256)) < 50);
	}
}
