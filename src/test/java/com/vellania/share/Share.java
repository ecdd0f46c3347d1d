package com.vellania.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.choosepic.ImageHome;
import com.vellania.choosepic.data.ImageItem;
import com.vellania.core.VellaniaActionBarActivity;
import com.vellania.host.Host;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.sharemodel.VellaniaShareDrafts;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.type;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the share tests have in common. */
final class Share {
	private Share() {
	}

	/** Opens the composer from the main screen's menu and types the text. */
	static Activity compose(Activity main, String text) throws Exception {
		shadowOf(main).clickMenuItem(R.id.menu_share_text);
		Activity composer = Host.next(2000);
		assertTrue(composer instanceof VellaniaShareActivity);
		type(composer, R.id.EditText_Postcontent, text);
		return composer;
	}

	/** A PNG picture in the shared storage, padded to at least the given size. */
	static File picture(Activity activity, String name, int color, int size) throws Exception {
		File file = new File(activity.getExternalFilesDir(null), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			if (file.length() < size) {
				out.write(new byte[size - (int) file.length()]);
			}
		}
		return file;
	}

	/** Opens the picture picker from the composer and picks the file, as ImageHome returns it. */
	static void pick(Activity composer, File file, int origin) throws Exception {
		composer.findViewById(R.id.share_btn_gallery).performClick();
		Activity picker = Host.next(2000);
		assertTrue(picker instanceof ImageHome);
		ArrayList<ImageItem> pics = new ArrayList<ImageItem>();
		pics.add(new ImageItem(1, file.getName(), file.getPath(), origin, null));
		picker.setResult(Activity.RESULT_OK, new Intent().putExtra("result_type", 0).putExtra("pic", pics));
		picker.finish();
		Host.idle(200);
	}

	/** Presses back and returns the dialog it brings up. */
	static Dialog back(Activity activity) throws Exception {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle(100);
		return dialog();
	}

	/** Opens the drafts from the main screen's drawer. */
	static Activity openDrafts(Activity main) throws Exception {
		((VellaniaActionBarActivity) main).openDrawer();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer_listview);
		shadowOf(drawer).performItemClick(3);
		Activity drafts = Host.next(2000);
		assertTrue(drafts instanceof VellaniaShareDrafts);
		return drafts;
	}

	/**
	 * Another app's ACTION_SEND, brought to the app's screen that takes it (from the manifest), as
	 * the system does.
	 */
	static Activity sendFromOtherApp(Intent send) throws Exception {
		ResolveInfo target = Host.app().getPackageManager().resolveActivity(send, 0);
		send.setClassName(Host.app(), target.activityInfo.name);
		return Host.show(send);
	}

	/** The text of a row of the drafts list. */
	static String content(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.share_draft_item_content)).getText().toString();
	}
}
