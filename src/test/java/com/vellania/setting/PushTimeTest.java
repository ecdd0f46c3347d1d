package com.vellania.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.TimePicker;

import com.vellania.R;
import com.vellania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M5: quiet hours. VellaniaPushTimeEditView (which no screen of the app starts; a caller hands
 * it the range as the extra "time") shows the range and returns the edited one; a malformed range
 * falls back to the whole day.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTimeTest {
	@Test
	public void quietHoursInAndOut() throws Exception {
		Activity main = loggedIn("13100000003", "quiet111");
		Activity edit = Host.show(new Intent(main, VellaniaPushTimeEditView.class).putExtra("time", "22:30-07:05"));
		TimePicker start = (TimePicker) edit.findViewById(R.id.timetool_start);
		TimePicker end = (TimePicker) edit.findViewById(R.id.timetool_end);
		assertEquals(22, (int) start.getCurrentHour());
		assertEquals(30, (int) start.getCurrentMinute());
		assertEquals(7, (int) end.getCurrentHour());
		assertEquals(5, (int) end.getCurrentMinute());

		end.setCurrentHour(8);
		shadowOf(edit).clickMenuItem(R.id.friendset_timetool_save);
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("22:30-08:05", shadowOf(edit).getResultIntent().getStringExtra("time"));

		Activity fallback = Host.show(new Intent(main, VellaniaPushTimeEditView.class).putExtra("time", "late"));
		shadowOf(fallback).clickMenuItem(R.id.friendset_timetool_save);
		assertEquals("00:00-23:59", shadowOf(fallback).getResultIntent().getStringExtra("time"));
	}
}
