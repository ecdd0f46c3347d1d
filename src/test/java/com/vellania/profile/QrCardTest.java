package com.vellania.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellania.R;
import com.vellania.dimensionalcode.QRCodeScanner;
import com.vellania.friendsmodel.AddFriends;
import com.vellania.friendsmodel.FindFriends;
import com.vellania.host.Host;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P12: the own QR card is drawn and saved; scanning a picture of it from AddFriends opens the
 * homepage of the user it names; a code with other text and a picture with no code are refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCardTest {
	@Test
	public void saveCardThenScanIt() throws Exception {
		Activity main = loggedIn("13400000001", "card111");
		Store.User me = stub().store.users.get("+8613400000001");

		// Nothing in the app opens the card page: it is started as a launcher would.
		Activity card = Host.show(new Intent(main, VellaniaUserSubInfo.class).putExtra("type", "qr").putExtra("data", me.fdid));
		Host.idle(1500);
		shadowOf(card).clickMenuItem(R.id.menu_save_share_qr);
		File saved = new File(Environment.getExternalStorageDirectory(), "vellania/qr/qr-" + me.fdid + ".jpg");
		assertTrue(saved.length() > 0);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

		Activity find = Host.show(new Intent(main, FindFriends.class));
		find.findViewById(R.id.findfriends_main_view_addfriends_layout).performClick();
		Activity add = Host.next(1000);
		assertTrue(add instanceof AddFriends);

		// Codes that name no user: other text, then no code at all.
		// As the camera answers: a small picture in the "data" extra.
		assertNull(scan(add, new Intent().putExtra("data", code("hello"))));
		assertEquals(add.getString(R.string.xxxxxx_scan_error), toast());
		assertNull(scan(add, new Intent().setData(Uri.fromFile(file(add, code(null))))));
		assertEquals(add.getString(R.string.invoidqrcode), toast());

		Activity home = scan(add, new Intent().setData(Uri.fromFile(saved)));
		assertTrue(home instanceof VellaniaUserMainInfo);
		assertEquals(me.fdid, home.getIntent().getStringExtra("fdid"));
	}

	/** Taps "scan", answers the picture request and returns the screen that follows. */
	static Activity scan(Activity add, Intent picture) throws Exception {
		add.findViewById(R.id.addfriends_main_view_scan_layout).performClick();
		assertTrue(Host.next(500) instanceof QRCodeScanner);
		assertNull(Host.next(200));
		Host.answer(Activity.RESULT_OK, picture);
		return Host.next(1500);
	}

	/** A picture of a QR code holding text, or of a blank page when text is null. */
	static Bitmap code(String text) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xffffffff);
		if (text != null) {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (matrix.get(x, y)) {
						bitmap.setPixel(x, y, 0xff000000);
					}
				}
			}
		}
		return bitmap;
	}

	/** The picture as a PNG file, as the gallery hands it over. */
	static File file(Activity activity, Bitmap bitmap) throws Exception {
		File file = new File(activity.getCacheDir(), "code" + bitmap.hashCode() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
