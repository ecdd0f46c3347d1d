package com.vellania.account;

import android.app.Activity;
import android.webkit.WebView;

import com.vellania.R;
import com.vellania.host.Host;
import com.vellania.util.ApiRequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.vellania.TestApp.loginScreen;
import static com.vellania.TestApp.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A4: the agreement and privacy links open the stub's pages in RegistratioAgreement. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
	@Test
	public void linksOpenTheAgreementPages() throws Exception {
		stub();
		loginScreen().findViewById(R.id.register).performClick();
		Activity register = Host.next(1000);
		int[] links = { R.id.agree_protocol, R.id.privacy_link };
		String[] urls = { ApiRequestBuilder.agreementUrl, ApiRequestBuilder.privacyUrl };
		for (int i = 0; i < links.length; i++) {
			register.findViewById(links[i]).performClick();
			Activity page = Host.next(1000);
			assertTrue(page instanceof RegistratioAgreement);
			assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.weblayout)).getLastLoadedUrl());
			try (InputStream in = new URL(urls[i]).openStream()) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>"));
			}
			page.finish();
			Host.idle(100);
		}
	}
}
