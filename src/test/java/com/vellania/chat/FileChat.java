package com.vellania.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.vellania.R;
import com.vellania.choosepic.ImageHome;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.core.VellaniaActionBarActivity;
import com.vellania.host.Host;
import com.vellania.setting.AppSettingStore;
import com.vellania.stub.StubServer;
import com.vellania.stub.Store;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowDialog;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.chat.PushConnectionTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** For the voice and image chat tests: two friends, Ann logged in, Bob on a plain im client. */
final class FileChat {
	final StubServer stub;
	final Store.User ann;
	final Store.User bob;
	final ImPeer peer;
	final Activity main;

	FileChat(String annPhone, String bobPhone) throws Exception {
		stub = stub();
		bob = stub.store.add("+86", bobPhone, "secret2");
		bob.name = "Bob";
		bob.token = stub.store.newToken();
		ann = stub.store.add("+86", annPhone, "secret1");
		ann.name = "Ann";
		ann.friends.add(bob.fdid);
		bob.friends.add(ann.fdid);
		main = logIn(loginScreen(), annPhone, "secret1");
		assertTrue(waitFor(15000, () -> stub.im.online.containsKey(ann.fdid)));
		int imPort = AppSettingStore.getInstance(main).getImServerNormal().getJSONObject("im").getInt("port");
		peer = new ImPeer(imPort, bob);
		peer.next(0);
	}

	/** Opens the chat with Bob from the friend list (long press, first menu item). */
	Activity openChat() throws Exception {
		((VellaniaActionBarActivity) main).openDrawer();
		((ListView) main.findViewById(R.id.left_drawer_listview)).performItemClick(null, 0, 0);
		Activity friends = Host.next(3000);
		ListView list = (ListView) friends.findViewById(R.id.customListView1);
		Host.idle(500);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).getTag() instanceof String[]) {
				list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, 0);
			}
		}
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		return Host.next(3000);
	}

	/** Picks a picture in the chat: the attach button opens the picker, which hands it back. */
	static void sendPicture(Activity chat, File picture) throws Exception {
		chat.findViewById(R.id.bottom).performClick();
		Activity picker = Host.next(3000);
		assertTrue(picker instanceof ImageHome);
		ArrayList<ImageItem> chosen = new ArrayList<ImageItem>();
		chosen.add(new ImageItem(1, picture.getName(), picture.getPath(), 0, null));
		picker.setResult(-1, new Intent().putExtra("result_type", 0).putExtra("pic", chosen));
		picker.finish();
		Host.idle(500);
	}

	/** A file in the sdcard's DCIM folder. */
	static File picture(String name, byte[] data) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	/** Set, the microphone's reads fail (as AudioRecord reports an invalid operation). */
	static volatile boolean microphoneFails;

	/** The microphone hears a tone, delivered at the pace a device records (8 kHz, 16 bit). */
	static void microphoneHearsATone() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i + 1 < size; i += 2) {
					short sample = (short) (8000 * Math.sin(i / 2 * 2 * Math.PI * 440 / 8000));
					data[offset + i] = (byte) sample;
					data[offset + i + 1] = (byte) (sample >> 8);
				}
				try {
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return microphoneFails ? AudioRecord.ERROR_INVALID_OPERATION : size;
			}
		});
	}

	/** A finger touching a view at its centre (screen coordinates). */
	static void touch(View view, int action) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
				at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
