/*
 * Stub backend: other apps that sign in with this app's account (the SDK). Keeps a registry of
 * apps (key, name, package), a few set at the start and more by the admin call
 * StubAdmin::addApp&appkey=&name=&package=, and the grants each user gave them. Answers
 * ApiApp::getAppInfo and ApiAppAuth::getAppAuth, and serves each app's logo (/c/applogo.php, one
 * colour) and the web authorization page /v4/auth/appauth.php, whose links lead to
 * http://action.app.example/action:{...}.
 */
package com.vellania.stub;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class AppApi {
	/** A registered app. */
	public static final class App {
		public final String key;
		public final String name;
		public final String packageName;

		App(String key, String name, String packageName) {
			this.key = key;
			this.name = name;
			this.packageName = packageName;
		}
	}

	/** Registered apps by key. */
	public static final Map<String, App> apps = new LinkedHashMap<String, App>();
	/** The token each app was last given for a user, by "fdid appkey". */
	public static final Map<String, String> grants = new LinkedHashMap<String, String>();
	static final String ACTION = "http://action.app.example/action:";

	private AppApi() {
	}

	public static synchronized App add(String key, String name, String packageName) {
		App app = new App(key, name, packageName);
		apps.put(key, app);
		return app;
	}

	static void register(final StubServer server) {
		final Store store = server.store;
		add("pk1001", "Paper Kite", "com.example.paperkite");
		add("st2002", "Step Counter", "com.example.stepcounter");
		add("td3003", "Tide Tables", "com.example.tidetables");

		server.on("StubAdmin::addApp", r -> StubServer.success(info(add(r.get("appkey"), r.get("name"), r.get("package")))));

		server.on("ApiApp::getAppInfo", r -> {
			App app = apps.get(r.get("appkey"));
			return app == null ? StubServer.flag("app_noexist") : StubServer.success(info(app));
		});

		server.on("ApiAppAuth::getAppAuth", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			App app = apps.get(r.get("appkey"));
			return app == null ? StubServer.flag("app_noexist") : StubServer.success(grant(store, user, app));
		});

		server.page("/c/applogo.php", exchange -> {
			Map<String, String> q = query(exchange.getRequestURI());
			byte[] png;
			synchronized (store) {
				App app = apps.get(q.get("appkey"));
				png = app == null ? null : logo(app, Math.max(1, Math.min(512, Integer.parseInt(q.getOrDefault("width", "200")))));
			}
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (png != null) {
					out.write(png);
				}
			}
		});

		// The page names the user by fd_id and the asking app by appkey; "Authorize" comes back
		// with confirm=1, grants and redirects to the authinfo action.
		server.page("/v4/auth/appauth.php", exchange -> {
			Map<String, String> q = query(exchange.getRequestURI());
			String html;
			synchronized (store) {
				Store.User user = store.usersById.get(q.get("fd_id"));
				App app = apps.get(q.get("appkey"));
				if (user == null || app == null) {
					html = "<p>This app can't be authorized.</p>" + link("OK", action(new JSONObject().put("type", "error")));
				} else if ("1".equals(q.get("confirm"))) {
					JSONObject info = grant(store, user, app).put("type", "authinfo");
					exchange.getResponseHeaders().set("Location", action(info));
					exchange.sendResponseHeaders(302, -1);
					exchange.close();
					return;
				} else {
					html = "<p>" + app.name + " wants to use the account of " + user.name + ".</p>"
							+ link("Authorize", "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI() + "&confirm=1")
							+ link("Cancel", action(new JSONObject().put("type", "cancel")));
				}
			}
			byte[] body = ("<html><head><title>Authorize</title></head><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	/** The app's logo: a square of one colour taken from its key. */
	static byte[] logo(App app, int size) throws Exception {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(app.key.hashCode() & 0xffffff));
		g.fillRect(0, 0, size, size);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	static JSONObject info(App app) throws Exception {
		return new JSONObject().put("appkey", app.key).put("name", app.name)
				.put("android", new JSONObject().put("url", "market://details?id=" + app.packageName).put("appcode", app.packageName));
	}

	/** What the app learns of the user: the profile and a new token for it. */
	static JSONObject grant(Store store, Store.User user, App app) throws Exception {
		String token = store.newToken();
		grants.put(user.fdid + " " + app.key, token);
		return new JSONObject().put("appkey", app.key).put("fdid", user.fdid).put("name", user.name)
				.put("head", user.head).put("sex", user.sex).put("token", token);
	}

	static String action(JSONObject json) throws Exception {
		return ACTION + URLEncoder.encode(json.toString(), "UTF-8");
	}

	static String link(String text, String href) {
		return "<p><a href=\"" + href.replace("&", "&amp;") + "\">" + text + "</a></p>";
	}

	static Map<String, String> query(URI uri) throws Exception {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

}
