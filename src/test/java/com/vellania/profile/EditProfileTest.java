package com.vellania.profile;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;


import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P10: edit one's own profile from the homepage the drawer opens: name, sex, birthday, then social images
 * added from the gallery, one set as avatar, the other deleted; the drawer shows the new name.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
	@Test
	public void editNameAndSocialImagesFromOwnHomepage() throws Exception {
		// The date picker's calendar reads the device clock, which Robolectric starts in 1970.
		SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
		Activity main = loggedIn("13500000001", "edit111");
		Store.User me = stub().store.users.get("+8613500000001");
		((com.vellania.core.VellaniaActionBarActivity) main).openDrawer();
		main.findViewById(R.id.id_account_holder).performClick();
		Activity home = Host.next(2000);
		assertTrue(home instanceof VellaniaUserMainInfo);
		Host.idle(1000);
		assertEquals(me.fdid, ((TextView) home.findViewById(R.id.username)).getText().toString());

		shadowOf(home).clickMenuItem(R.id.nav_edit_user_name);
		Activity edit = Host.next(2000);
		assertTrue(edit instanceof VellaniaEditPersonalInfo);
		type(edit, R.id.name_edittext, "Bella");
		shadowOf(edit).clickMenuItem(R.id.menu_ok);
		Host.idle(2000);
		assertEquals("Bella", me.name);
		assertEquals("Bella", ProfileSteps.title(home));

		shadowOf(home).clickMenuItem(R.id.nav_edit_user_sex);
		edit = Host.next(2000);
		edit.findViewById(R.id.sex_text).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(edit).clickMenuItem(R.id.menu_ok);
		Host.idle(2000);
		assertEquals("2", me.sex);

		shadowOf(home).clickMenuItem(R.id.nav_edit_user_age);
		edit = Host.next(2000);
		((DatePicker) edit.findViewById(R.id.datePicker)).updateDate(1990, 4, 1);
		shadowOf(edit).clickMenuItem(R.id.menu_ok);
		Host.idle(2000);
		assertEquals(String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse("1990-05-01").getTime() / 1000), me.birthday);

		String first = addSocialImage(home, 0xff3366cc);
		dialog().findViewById(R.id.three_button_allow).performClick();
		Host.idle(1000);
		assertEquals(first, me.head);
		String second = addSocialImage(home, 0xffcc6633);
		dialog().cancel();
		assertNotEquals(null, second);

		GridView grid = (GridView) home.findViewById(R.id.grid_view);
		int position = ((VellaniaUserMainInfo) home).socialImages.indexOf(second);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
		ListView options = (ListView) dialog().findViewById(R.id.list_dialog_list);
		options.performItemClick(options.getChildAt(1), 1, 0);
		dialog().findViewById(R.id.three_button_allow).performClick();
		Host.idle(1000);
		assertEquals(-1, ((VellaniaUserMainInfo) home).socialImages.indexOf(second));
		assertEquals(me.head, first);

		home.onBackPressed();
		Host.idle(500);
		assertEquals("Bella", ((TextView) main.findViewById(R.id.id_name)).getText().toString());
	}

	/** Taps the plus cell, picks a picture from the gallery and crops it; returns the image id. */
	static String addSocialImage(Activity home, int color) throws Exception {
		java.util.List<?> before = new java.util.ArrayList<Object>(((VellaniaUserMainInfo) home).socialImages);
		GridView grid = (GridView) home.findViewById(R.id.grid_view);
		Host.idle(200);
		int plus = grid.getAdapter().getCount() - 1;
		View cell = grid.getChildAt(plus);
		grid.performItemClick(cell, plus, 0);
		ListView options = (ListView) dialog().findViewById(R.id.list_dialog_list);
		options.performItemClick(options.getChildAt(1), 1, 0);
		ProfileSteps.pickAndCrop(home, color);
		for (Object id : ((VellaniaUserMainInfo) home).socialImages) {
			if (!before.contains(id)) {
				return (String) id;
			}
		}
		return null;
	}
}
