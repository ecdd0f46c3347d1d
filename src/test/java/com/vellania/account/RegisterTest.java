package com.vellania.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.funchat.VellaniaMessageCenterForFragment;
import com.vellania.host.Host;
import com.vellania.stub.Store;
import com.vellania.tools.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.vellania.TestApp.button;
import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static com.vellania.TestApp.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A3: register with a cropped avatar, then log out and in again; a taken number is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {
	@Test
	public void registerWithAvatarThenLogInAgain() throws Exception {
		stub().store.add("+86", "13700000000", "taken00");
		Activity login = loginScreen();
		login.findViewById(R.id.register).performClick();
		Activity first = Host.next(1000);
		type(first, R.id.username, "13700000000");
		type(first, R.id.register_password, "newpass1");
		((CheckBox) first.findViewById(R.id.agree_checkbox)).setChecked(true);
		first.findViewById(R.id.regester).performClick();
		assertNull(Host.next(3000));
		assertEquals(first.getString(R.string.register_account_exists), toast());

		type(first, R.id.username, "13700000001");
		first.findViewById(R.id.regester).performClick();
		RegisterSecondActivity second = (RegisterSecondActivity) Host.next(5000);
		type(second, R.id.nickname, "Bella");
		second.findViewById(R.id.birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) dialog();
		picker.updateDate(1990, 4, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The avatar: gallery pick, then the app's own crop screen.
		second.findViewById(R.id.photo).performClick();
		ListView options = (ListView) dialog().findViewById(R.id.list_dialog_list);
		options.performItemClick(options.getChildAt(0), 0, 0);
		assertNull(Host.next(200));
		File picked = new File(second.getCacheDir(), "picked.png");
		Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		CropImage crop = (CropImage) Host.next(2000);
		button(crop.getWindow().getDecorView(), crop.getString(R.string.confirm)).performClick();
		Host.idle(500);

		second.findViewById(R.id.register_finish_button).performClick();
		Activity main = Host.next(10000);
		assertTrue(main instanceof VellaniaMessageCenterForFragment);
		Store.User user = stub().store.users.get("+8613700000001");
		assertEquals("Bella", user.name);
		assertEquals("2", user.sex);
		try (InputStream in = new URL("http://i0.cdn.service.example/p/" + user.head + "/0/0/0").openStream()) {
			assertArrayEquals(stub().store.images.get(user.head), in.readAllBytes());
		}

		main.findViewById(R.id.id_logout).performClick();
		dialog().findViewById(R.id.three_button_allow).performClick();
		Activity again = Host.next(10000);
		assertTrue("after logout: " + again + ", tip: " + toast(), again instanceof LoginActivity);
		assertTrue(logIn(again, "13700000001", "newpass1") instanceof VellaniaMessageCenterForFragment);
	}
}
