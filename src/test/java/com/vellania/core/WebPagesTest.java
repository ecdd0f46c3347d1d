package com.vellania.core;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.engine.VellaniaPushSetting;
import com.vellania.host.Host;
import com.vellania.sharemodel.VellaniaShareActivity;
import com.vellania.stub.MainApi;
import com.vellania.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.vellania.TestApp.logIn;
import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static com.vellania.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M7: in-app web pages. A link in the user's signature on the drawer opens VellaniaWebViewPage on
 * a page the stub serves, and its http://app/ commands act (with no address it closes with a tip);
 * engine/VellaniaPushSetting (which no screen of the app starts) opens the notification settings
 * page of the engine host, and its local: and http://action.vellania/ links act.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	@Test
	public void webPagesOpenAndFollowCommands() throws Exception {
		String page = "http://gongju.api.service.example/v2/html/help.html";
		Store.User user = stub().store.add("+86", "13900000011", "webpage1");
		user.name = "Wes";
		user.signature = "Help: " + page + " ";
		Activity main = logIn(loginScreen(), "13900000011", "webpage1");
		Spanned sign = (Spanned) ((TextView) main.findViewById(R.id.id_sign_text)).getText();
		ClickableSpan[] links = sign.getSpans(0, sign.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(main.findViewById(R.id.id_sign_text));
		Activity web = Host.next(1000);
		assertTrue(web instanceof VellaniaWebViewPage);
		WebView webView = (WebView) web.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(webView);
		assertEquals(page, shadow.getLastLoadedUrl());
		assertTrue(fetch(page).contains("<title>help</title>"));

		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://app/clientreload");
		assertEquals(1, shadow.getReloadInvocations());
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://app/clientforward");
		assertEquals(web.getString(R.string.last_page), toast());
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://gongju.api.service.example/v2/html/privacy.html");
		assertEquals("http://gongju.api.service.example/v2/html/privacy.html", shadow.getLastLoadedUrl());
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://app/backindex");
		assertTrue(web.isFinishing());
		assertTrue(shadowOf(web).getResultIntent().getBooleanExtra("gotoindex", false));
		Host.idle(100);
		Activity noUrl = Host.show(new Intent(main, VellaniaWebViewPage.class));
		assertTrue(noUrl.isFinishing());
		assertEquals(main.getString(R.string.invalid_url_address), toast());
		Host.idle(100);

		Activity engine = Host.show(new Intent(main, VellaniaPushSetting.class).putExtra("fdid", user.fdid).putExtra("fdfrom", "funchat"));
		WebView engineView = (WebView) engine.findViewById(R.id.setting_push_webview);
		String url = shadowOf(engineView).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://api.example:81/v2/set/?fdid=" + user.fdid + "@@@@&fd_from=funchat"));
		assertTrue(fetch(url).contains("<title>Notification settings</title>"));
		assertTrue(MainApi.state.enginePages.get(0).startsWith("fdid=" + user.fdid));

		shadowOf(engineView).getWebViewClient().shouldOverrideUrlLoading(engineView, "local:recommend:");
		Intent share = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(VellaniaShareActivity.class.getName(), share.getComponent().getClassName());
		shadowOf(engineView).getWebViewClient().onPageStarted(engineView, "http://action.vellania/clientback", null);
		assertTrue(engine.isFinishing());
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
