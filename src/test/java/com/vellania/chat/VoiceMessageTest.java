package com.vellania.chat;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.socket.chatmodel.ChatItemView;
import com.vellania.socket.chatmodel.ChatMainView;
import com.vellania.socket.chatmodel.VoicePlayer;
import com.vellania.stub.FileServer;
import com.vellania.util.VellaniaUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.Arrays;

import static com.vellania.TestApp.toast;
import static com.vellania.chat.ChatTest.row;
import static com.vellania.chat.ChatTest.status;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C4: hold to record a voice message, it uploads and reaches Bob; Bob's voice downloads and plays. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {
	@Test
	public void recordSendReceiveAndPlay() throws Exception {
		FileChat chat = new FileChat("13800000041", "13800000042");
		FileChat.microphoneHearsATone();
		Activity screen = chat.openChat();
		assertTrue(screen instanceof ChatMainView);

		// Hold the button for a few seconds, then release on it.
		TextView record = (TextView) screen.findViewById(R.id.record_button);
		FileChat.touch(record, MotionEvent.ACTION_DOWN);
		assertEquals(screen.getString(R.string.releasetosend), record.getText().toString());
		com.vellania.host.Host.idle(4000);
		FileChat.touch(record, MotionEvent.ACTION_UP);

		// Bob gets the file message; the server keeps an AMR file (mode 1 frames of 14 bytes).
		JSONObject got = chat.peer.next(10019);
		assertEquals(3, got.getInt("filetype"));
		assertEquals(chat.ann.fdid, got.getString("cfdid"));
		byte[] kept = chat.stub.file.files.get(got.getString("filehash")).data;
		assertEquals("#!AMR\n", new String(kept, 0, 6));
		assertTrue(kept.length > 6 && (kept.length - 6) % 14 == 0 && kept[6] == 0x0C);
		ListView messages = (ListView) screen.findViewById(R.id.message_list);
		assertTrue(waitFor(5000, () -> status(messages, 0) == ChatConstants.STATE_SENT));
		assertArrayEquals(kept, Files.readAllBytes(VellaniaUtils.getFile(row(messages, 0).getData().content).toPath()));
		assertTrue(got.getInt("timeline") >= 1);
		assertEquals(String.valueOf(got.getInt("timeline")), row(messages, 0).getData().reserved);

		// Bob answers with a voice message: it downloads (MD5 checked) and waits, unplayed.
		byte[] bobsVoice = Arrays.copyOf(kept, kept.length);
		bobsVoice[7] ^= 1;
		chat.stub.file.send(chat.bob, chat.ann.fdid, 3, "bob.amr", 4, bobsVoice);
		assertTrue(waitFor(10000, () -> status(messages, 1) == ChatConstants.STATE_FAILED));
		ChatItemView bobs = row(messages, 1);
		assertEquals("4\"", ((TextView) bobs.findViewById(R.id.item_chat_file_duration_text)).getText().toString());
		assertArrayEquals(bobsVoice, Files.readAllBytes(VellaniaUtils.getFile(bobs.getData().content).toPath()));
		assertEquals(FileServer.md5(bobsVoice), FileServer.md5(Files.readAllBytes(VellaniaUtils.getFile(bobs.getData().content).toPath())));

		// A tap plays it: the player holds it and the row's icon animates; it counts as heard.
		long id = bobs.getData().id;
		bobs.findViewById(R.id.item_chat_file_retry).performClick();
		com.vellania.host.Host.idle(300);
		assertEquals(id, VoicePlayer.getInstance(screen).getPlayingId());
		Drawable icon = ((TextView) row(messages, 1).findViewById(R.id.item_chat_file_duration)).getCompoundDrawables()[0];
		assertTrue(icon instanceof AnimationDrawable && ((AnimationDrawable) icon).isRunning());
		assertEquals(ChatConstants.STATE_SENT, status(messages, 1));

		// Once it has played, a microphone that fails while recording ends with the error tip.
		assertTrue(waitFor(10000, () -> screen.getString(R.string.msg_completion).equals(toast())));
		FileChat.microphoneFails = true;
		FileChat.touch(record, MotionEvent.ACTION_DOWN);
		com.vellania.host.Host.idle(1000);
		assertEquals(screen.getString(R.string.tip_voice_record_error), toast());
		FileChat.touch(record, MotionEvent.ACTION_UP);
	}
}
