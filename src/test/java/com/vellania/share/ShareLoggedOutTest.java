package com.vellania.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.account.LoginActivity;
import com.vellania.host.Host;
import com.vellania.sharemodel.Share2Vellania;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.stub;
import static com.vellania.share.Share.sendFromOtherApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F7 when no one is logged in: the share goes to the login screen first, which keeps it as a send;
 * once logged in, the next share opens Share2Vellania and goes on to the composer and out as a post.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLoggedOutTest {
	@Test
	public void shareNeedsLogin() throws Exception {
		stub().store.add("+86", "13400000061", "annpass1");
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hello");
		Activity share = sendFromOtherApp(text);
		Activity login = Host.next(2000);
		assertTrue(share.isFinishing());
		assertTrue(login instanceof LoginActivity);
		assertEquals(Intent.ACTION_SEND, login.getIntent().getAction());
		assertEquals("Hello", login.getIntent().getStringExtra(Intent.EXTRA_TEXT));

		// Logged in, the login screen goes away without opening the main screen.
		assertEquals(null, logIn(login, "13400000061", "annpass1"));
		assertTrue(login.isFinishing());
		share = sendFromOtherApp(text);
		assertTrue(share instanceof Share2Vellania);
		assertEquals("Hello", ((TextView) share.findViewById(R.id.share_2_vellania_text)).getText().toString());
		share.findViewById(R.id.share_2_vellania_btn_right).performClick();
		Activity composer = Host.next(2000);
		shadowOf(composer).clickMenuItem(R.id.menu_do_action);
		Host.idle(3000);
		assertEquals("Hello", stub().shares.shares.get(0).content.trim());
	}
}
