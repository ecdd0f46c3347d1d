package com.vellania.chat;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.stub.FileServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import static com.vellania.chat.ChatTest.row;
import static com.vellania.chat.ChatTest.status;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The file channel's branches: an upload resumes from the offset the server holds; a file the
 * server already keeps (status 3) is not sent again; a download whose MD5 differs from the
 * message's hash fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileTransferBranchesTest {
	@Test
	public void resumeAlreadyKeptAndMd5Mismatch() throws Exception {
		FileChat chat = new FileChat("13800000061", "13800000062");
		Activity screen = chat.openChat();
		ListView messages = (ListView) screen.findViewById(R.id.message_list);

		// The server holds the first 10000 bytes of an upload of this (small) picture that broke
		// off: only the rest is sent.
		byte[] first = ImageMessageTest.picture(200, 150);
		chat.stub.file.part(chat.ann, first, 10000);
		FileChat.sendPicture(screen, FileChat.picture("first.jpg", first));
		JSONObject got = chat.peer.next(10019);
		assertEquals(FileServer.md5(first), got.getString("filehash"));
		assertArrayEquals(first, chat.stub.file.files.get(got.getString("filehash")).data);
		assertEquals(first.length - 10000, chat.stub.file.lastBlockBytes);
		assertTrue(waitFor(5000, () -> status(messages, 0) == ChatConstants.STATE_SENT));

		// The server already keeps this picture: nothing is sent, yet Bob gets it and it counts
		// as sent.
		byte[] second = ImageMessageTest.picture(210, 150);
		chat.stub.file.keep(FileServer.md5(second), second, 2);
		FileChat.sendPicture(screen, FileChat.picture("second.jpg", second));
		assertEquals(FileServer.md5(second), chat.peer.next(10019).getString("filehash"));
		assertEquals(0, chat.stub.file.lastBlockBytes);
		assertTrue(waitFor(5000, () -> status(messages, 1) == ChatConstants.STATE_SENT));

		// The server's copy of Bob's voice message differs from its hash: the download fails and
		// the row offers a retry.
		ByteArrayOutputStream voice = new ByteArrayOutputStream();
		voice.write("#!AMR\n".getBytes());
		for (int frame = 0; frame < 100; frame++) {
			voice.write(0x0C);
			voice.write(new byte[13], 0, 13);
		}
		byte[] broken = voice.toByteArray().clone();
		broken[20] = 1;
		chat.stub.file.keep(FileServer.md5(voice.toByteArray()), broken, 3);
		chat.stub.file.send(chat.bob, chat.ann.fdid, 3, "bob.amr", 2, voice.toByteArray());
		assertTrue(waitFor(10000, () -> status(messages, 2) == ChatConstants.STATE_RECEIVED));
		assertEquals(View.VISIBLE, row(messages, 2).findViewById(R.id.item_file_retry_icon).getVisibility());
	}
}
