package com.vellania.funchat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.stub.AppApi;
import com.vellania.stub.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.vellania.TestApp.loggedIn;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * K2: the web version of the auth screen, started by the other app. Its page's links come back
 * as http://action.app.example/ actions: authorize, cancel, and the error of an unknown app.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkAuthPagerTest {
	@Test
	public void authPageLinksSendTheReplies() throws Exception {
		loggedIn("13800000073", "secret1");
		Store.User user = stub().store.users.get("+8613800000073");
		AppApi.add("ok7003", "Orbit Notes", "com.example.orbitnotes");
		ComponentName caller = new ComponentName("com.example.orbitnotes", "com.example.orbitnotes.Main");
		shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(caller);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(caller, launcher);
		List<Intent> replies = new ArrayList<Intent>();
		Host.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent);
			}
		}, new IntentFilter("com.vellania.funchat.sdk"), Context.RECEIVER_EXPORTED);

		FunchatAuthPager pager = open("ok7003", "com.example.orbitnotes");
		String page = get(shadowOf(pager.webView).getLastLoadedUrl());
		assertTrue(page, page.contains("Orbit Notes wants to use the account of User 13800000073"));
		tap(pager, link(page, "Authorize"));
		Host.idle(300);
		assertEquals(1, replies.size());
		assertEquals("success", replies.get(0).getStringExtra("result"));
		JSONObject info = new JSONObject(replies.remove(0).getStringExtra("userinfo"));
		assertEquals("authinfo", info.getString("type"));
		assertEquals(user.fdid, info.getString("fdid"));
		assertEquals(AppApi.grants.get(user.fdid + " ok7003"), info.getString("token"));
		assertEquals(caller, shadowOf(Host.app()).getNextStartedActivity().getComponent());

		pager = open("ok7003", "com.example.orbitnotes");
		tap(pager, link(get(shadowOf(pager.webView).getLastLoadedUrl()), "Cancel"));
		Host.idle(300);
		assertEquals("cancel", replies.remove(0).getStringExtra("result"));

		pager = open("zz7999", "com.example.orbitnotes");
		tap(pager, link(get(shadowOf(pager.webView).getLastLoadedUrl()), "OK"));
		Host.idle(300);
		assertEquals("fail", replies.get(0).getStringExtra("result"));
		assertEquals(1, replies.remove(0).getIntExtra("errorcode", -1));

		pager = open("ok7003", null);
		assertTrue(pager.isFinishing());
		assertEquals(pager.getString(R.string.parameter_error), toast());
		assertEquals(0, replies.size());
	}

	private static FunchatAuthPager open(String appKey, String appPackage) throws Exception {
		return (FunchatAuthPager) Host.show(new Intent().setClassName(Host.app(), FunchatAuthPager.class.getName())
				.putExtra("authappkey", appKey).putExtra("apppackage", appPackage));
	}

	/** Taps a link as the WebView does: asks the client, starts each page and follows redirects. */
	private static void tap(FunchatAuthPager pager, String href) throws Exception {
		if (!pager.webViewClient.shouldOverrideUrlLoading(pager.webView, href)) {
			pager.webView.loadUrl(href);
		}
		String url = shadowOf(pager.webView).getLastLoadedUrl();
		while (url != null && !pager.isFinishing()) {
			pager.webViewClient.onPageStarted(pager.webView, url, null);
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(false);
			url = pager.isFinishing() || connection.getResponseCode() / 100 != 3 ? null : connection.getHeaderField("Location");
		}
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String link(String page, String text) {
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(page);
		assertTrue(page, m.find());
		return m.group(1).replace("&amp;", "&");
	}
}
