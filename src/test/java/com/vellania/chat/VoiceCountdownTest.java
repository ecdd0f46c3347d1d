package com.vellania.chat;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C4's time limit: after 50 s of recording a countdown runs, then the message goes out by itself. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCountdownTest {
	@Test
	public void longRecordingCountsDownAndSendsItself() throws Exception {
		FileChat chat = new FileChat("13800000071", "13800000072");
		FileChat.microphoneHearsATone();
		Activity screen = chat.openChat();
		TextView record = (TextView) screen.findViewById(R.id.record_button);
		FileChat.touch(record, MotionEvent.ACTION_DOWN);

		// After 50 s the countdown shows the seconds left; at zero the recording is sent without a
		// release.
		assertTrue(waitFor(60000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("Recording stops in [1-9] s")));
		ListView messages = (ListView) screen.findViewById(R.id.message_list);
		assertTrue(waitFor(15000, () -> messages.getAdapter().getCount() == 1));
		JSONObject got = chat.peer.next(10019);
		assertEquals(3, got.getInt("filetype"));
		assertTrue(got.getInt("timeline") >= 50);
		assertEquals(screen.getString(R.string.holdtotalk), record.getText().toString());

		// Releasing the button afterwards sends nothing more.
		FileChat.touch(record, MotionEvent.ACTION_UP);
		Host.idle(2000);
		assertEquals(1, messages.getAdapter().getCount());
	}
}
