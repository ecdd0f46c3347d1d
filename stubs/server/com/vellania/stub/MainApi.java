/*
 * Stub backend: the main screen's calls. The version check (ApiVersion::checkVersion) against a
 * newer version this stub can be set to offer (none by default) and the update file it serves;
 * the push and privacy settings (ApiUser::setPush, ApiUser::setAddFriend,
 * ApiFun::setStrangerSendMsg), stored per user so that the login reply carries them back; the
 * report (ApiReport::badReport); the stats host (ApiError::upload, ApiBehavior::upload), which
 * answers responsecode 10000 and keeps what it got; and the notification settings page of the
 * engine host (api.example, port 81, or the system property stub.engine.port).
 */
package com.vellania.stub;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class MainApi {
	/** The path the offered update is served at, on the API host. */
	public static final String UPDATE_PATH = "/download/funchat-update.bin";

	/** The state of this part of the stub. */
	public static final MainApi state = new MainApi();

	/** The version code offered as newer (0: none), its name, notes, and whether it is forced. */
	public int offerCode = 0;
	public String offerName = "";
	public String offerNotes = "";
	public boolean offerForced = false;
	/** The update file's bytes. */
	public byte[] update = new byte[0];
	/** Reports received: reporter fdid, reporttype, id, content, fdid. */
	public final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** What the stats host got: crash reports (type, happenTime, msg) and behaviour data. */
	public final List<JSONObject> errors = new ArrayList<JSONObject>();
	public final List<String> behaviors = new ArrayList<String>();
	/** Engine page requests, by query string. */
	public final List<String> enginePages = new ArrayList<String>();

	private MainApi() {
	}

	static void register(final StubServer server) throws IOException {
		final Store store = server.store;

		server.on("ApiVersion::checkVersion", r -> {
			if (r.user(store) == null) {
				return StubServer.flag("auth");
			}
			int version = Integer.parseInt(r.get("version").length() > 0 ? r.get("version") : "0");
			boolean newer = state.offerCode > version;
			return StubServer.success(new JSONObject()
					.put("ifupdate", newer ? (state.offerForced ? "3" : "2") : "1")
					.put("url", newer ? "http://j.api.service.example" + UPDATE_PATH : "")
					.put("versionname", newer ? state.offerName : "")
					.put("desc", newer ? state.offerNotes : ""));
		});
		server.files.put(UPDATE_PATH, () -> state.update);

		server.on("ApiUser::setPush", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			user.push = r.get("ifpush").equals("1");
			return StubServer.success(new JSONObject());
		});

		server.on("ApiUser::setAddFriend", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			user.addFriendSetting = r.get("addfriendsetting").equals("1");
			return StubServer.success(new JSONObject());
		});

		server.on("ApiFun::setStrangerSendMsg", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			user.strangerMessages = r.get("type").equals("1");
			return StubServer.success(new JSONObject());
		});

		server.on("ApiReport::badReport", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			state.reports.add(new JSONObject().put("from", user.fdid).put("reporttype", r.get("reporttype"))
					.put("id", r.get("id")).put("content", r.get("content")).put("fdid", r.get("fdid")));
			return StubServer.success(new JSONObject());
		});

		server.on("ApiError::upload", r -> {
			state.errors.add(new JSONObject().put("user", r.get("fd_userid")).put("type", r.get("type"))
					.put("happenTime", r.get("happenTime")).put("msg", r.get("msg")));
			return new JSONObject().put("responsecode", "10000").put("responsemsg", "ok");
		});

		server.on("ApiBehavior::upload", r -> {
			state.behaviors.add(r.get("behaviorData"));
			return new JSONObject().put("responsecode", "10000").put("responsemsg", "ok");
		});

		HttpServer engine = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.engine.port", 81)), 0);
		engine.createContext("/v2/set/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			synchronized (store) {
				state.enginePages.add(query == null ? "" : query);
			}
			byte[] page = ("<html><head><title>Notification settings</title></head><body>"
					+ "<h1>Notification settings</h1>"
					+ "<p><a href=\"local:recommend:\">Recommend to friends</a></p>"
					+ "<p><a href=\"http://action.vellania/clientback\">Back</a></p>"
					+ "</body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
		engine.start();
	}
}
