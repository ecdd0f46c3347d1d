package com.vellania.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.choosepic.ImageHome;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.host.Host;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.socket.chatmodel.ChatItemView;
import com.vellania.stub.FileServer;
import com.vellania.util.VellaniaUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import static com.vellania.chat.ChatTest.row;
import static com.vellania.chat.ChatTest.status;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * C5: a picked picture of 200 KB or more goes out scaled down and reaches Bob; Bob's
 * picture arrives as a thumbnail and a tap opens the viewer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageMessageTest {
	/** A noisy JPEG picture (noise keeps it large). */
	static byte[] picture(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(width);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, random.nextInt(0xffffff));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	static BufferedImage decode(byte[] jpeg) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(jpeg));
	}

	@Test
	public void pickSendReceiveAndView() throws Exception {
		FileChat chat = new FileChat("13800000051", "13800000052");
		Activity screen = chat.openChat();
		File big = FileChat.picture("big.jpg", picture(1000, 800));
		assertTrue(big.length() >= 200 * 1024);

		// The attach button opens the picker, which hands back the chosen picture.
		FileChat.sendPicture(screen, big);

		// Bob gets the file message; the server keeps the picture scaled down (sampled for 300x300).
		JSONObject got = chat.peer.next(10019);
		assertEquals(2, got.getInt("filetype"));
		byte[] kept = chat.stub.file.files.get(got.getString("filehash")).data;
		BufferedImage sent = decode(kept);
		assertTrue(sent.getWidth() <= 500 && Math.abs(sent.getWidth() * 800 - sent.getHeight() * 1000) < 1000);
		ListView messages = (ListView) screen.findViewById(R.id.message_list);
		assertTrue(waitFor(5000, () -> status(messages, 0) == ChatConstants.STATE_SENT));

		// Bob's picture: only its thumbnail is fetched; a tap opens the viewer on the picture.
		FileServer.StoredFile bobs = chat.stub.file.send(chat.bob, chat.ann.fdid, 2, "bob.jpg", 0, picture(640, 480));
		assertNotEquals(FileServer.md5(bobs.data), bobs.thumbHash);
		assertTrue(waitFor(10000, () -> status(messages, 1) == ChatConstants.STATE_SENT));
		ChatItemView row = row(messages, 1);
		assertArrayEquals(chat.stub.file.files.get(bobs.thumbHash).data,
				Files.readAllBytes(VellaniaUtils.getFile(row.getData().content).toPath()));
		row.findViewById(R.id.item_image_container).performClick();
		Activity viewer = Host.next(3000);
		assertEquals("com.vellania.ui.photoview.main.ViewPagerActivity", viewer.getClass().getName());
		assertEquals(bobs.url, new JSONArray(viewer.getIntent().getStringExtra("multiimages")).getString(0));
	}
}
