package com.vellania.about;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.setting.AppSettingStore;
import com.vellania.stub.MainApi;
import com.vellania.tools.DownloadProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.vellania.TestApp.dialog;
import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M4: the version check. A forced update (ifupdate 3) found by the main screen offers the
 * download, which fetches the file from the stub and hands it to the installer; an optional one
 * (2) found by the main screen only marks the update, and AboutFunchat offers it (with no storage
 * card the download is refused), reports the latest version when none is newer, the server's
 * refusal, and a network that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	@Test
	public void checkAndDownloadUpdate() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		stub();
		MainApi.state.offerCode = 2;
		MainApi.state.offerName = "2.0";
		MainApi.state.offerNotes = "Faster start";
		MainApi.state.offerForced = true;
		MainApi.state.update = "the new build".getBytes(StandardCharsets.UTF_8);

		Activity main = loggedIn("13700000001", "about11");
		Host.idle(1000);
		Dialog offer = dialog();
		assertTrue(offer.isShowing());
		String text = ((TextView) offer.findViewById(R.id.three_summary)).getText().toString();
		assertTrue(text, text.contains("2.0") && text.contains("Faster start"));
		offer.findViewById(R.id.three_button_allow).performClick();
		assertTrue(dialog() instanceof DownloadProgressDialog);
		Intent install = null;
		for (int i = 0; i < 40 && install == null; i++) {
			Host.idle(100);
			install = shadowOf(Host.app()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(MainApi.state.update, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		main.findViewById(R.id.id_logout).performClick();
		dialog().findViewById(R.id.three_button_allow).performClick();
		Activity login = Host.next(5000);
		MainApi.state.offerForced = false;
		main = logIn(login, "13700000001", "about11");
		Host.idle(1000);
		assertTrue(AppSettingStore.getInstance(main).isNeedUpdateSoftware());
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer_listview);
		drawer.performItemClick(drawer.getChildAt(4), 4, 4);
		Activity about = Host.next(1000);
		assertTrue(about instanceof AboutFunchat);
		assertEquals(about.getString(R.string.common_update_newversion_hint), ((TextView) about.findViewById(R.id.about_update)).getText().toString());
		about.findViewById(R.id.about_check).performClick();
		Host.idle(1000);
		Dialog optional = dialog();
		assertTrue(optional != offer && optional.isShowing());
		assertEquals(View.VISIBLE, optional.findViewById(R.id.three_button_deny).getVisibility());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		optional.findViewById(R.id.three_button_allow).performClick();
		assertEquals(about.getString(R.string.sdcarderror), ShadowToast.getTextOfLatestToast());
		assertFalse(about.isFinishing());

		MainApi.state.offerCode = 0;
		about.findViewById(R.id.about_update).performClick();
		Host.idle(1000);
		assertEquals(about.getString(R.string.common_update_isnewversion_status), toast());
		assertEquals(about.getString(R.string.common_update_isnewversion_status),
				((TextView) about.findViewById(R.id.about_tip)).getText().toString());

		stub().store.users.get("+8613700000001").token = null;
		about.findViewById(R.id.about_check).performClick();
		Host.idle(1000);
		assertEquals(about.getString(R.string.setting_download_newversion_getfailed), toast());

		// The network fails on the way: the check says so, not that the server refused.
		stub().stopHttp();
		about.findViewById(R.id.about_check).performClick();
		Host.idle(2000);
		assertEquals(about.getString(R.string.common_network_error), toast());
	}
}
