/*
 * Stub backend: sign-in and account calls (ApiFdCore), the client config (ApiConfig) and the avatar
 * upload (ApiUser::uploadHead).
 */
package com.vellania.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

final class AccountApi {
	/** Passwords the app accepts, as AccountUtils.isValidUsername checks them. */
	static final String PASSWORD = "[a-zA-Z0-9_]{6,32}";

	private AccountApi() {
	}

	static void register(final StubServer server) {
		final Store store = server.store;
		final Map<String, ByteArrayOutputStream> uploads = new HashMap<String, ByteArrayOutputStream>();

		server.on("ApiFdCore::checkIfRegister", r -> StubServer.success(new JSONObject()
				.put("ifregister", store.users.containsKey(r.get("ccode") + r.get("account")) ? "1" : "0")));

		server.on("ApiFdCore::login", r -> {
			Store.User user = store.users.get(r.get("ccode") + r.get("account"));
			if (user == null) {
				return StubServer.flag("account_noexist");
			}
			if (!user.password.equals(r.get("password"))) {
				return StubServer.flag("auth");
			}
			return signedIn(store, user, r);
		});

		server.on("ApiFdCore::register", r -> {
			String key = r.get("ccode") + r.get("account");
			if (store.users.containsKey(key)) {
				return StubServer.flag("account_exist").put("debug", "This number is already registered.");
			}
			if (!r.get("password").matches(PASSWORD)) {
				return StubServer.flag("pass_invalid").put("debug", "The password is not valid.");
			}
			Store.User user = store.add(r.get("ccode"), r.get("account"), r.get("password"));
			user.name = r.get("name");
			user.head = r.get("head");
			user.sex = r.get("sex");
			user.birthday = r.get("birthday");
			return signedIn(store, user, r);
		});

		server.on("ApiFdCore::resetPassword", r -> {
			Store.User user = store.users.get(r.get("account"));
			if (user == null) {
				return StubServer.flag("account_noexist");
			}
			// The new password goes to the phone by SMS; here it is printed.
			user.password = store.newToken().substring(0, 8);
			user.token = null;
			System.out.println("stub backend: SMS to " + r.get("account") + ": your new password is " + user.password);
			return StubServer.success(new JSONObject());
		});

		server.on("ApiFdCore::checkPass", r -> {
			Store.User user = store.usersById.get(r.get("fd_id"));
			if (user == null || !user.password.equals(r.get("password"))) {
				return StubServer.flag("auth");
			}
			user.token = store.newToken();
			return StubServer.success(new JSONObject().put("token", user.token));
		});

		server.on("ApiFdCore::updatePassword", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			if (!user.password.equals(r.get("oldpassword"))) {
				return StubServer.flag("orginalpass_error");
			}
			if (!r.get("password").matches(PASSWORD)) {
				return StubServer.flag("pass_invalid");
			}
			user.password = r.get("password");
			user.token = store.newToken();
			return StubServer.success(new JSONObject().put("token", user.token));
		});

		server.on("ApiFdCore::logout", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			user.token = null;
			return StubServer.success(new JSONObject());
		});

		server.on("ApiConfig::getNewConfig", r -> StubServer.success(new JSONObject().put("server", servers(server))));

		// Images come in 50 KB chunks: the first has id 0, each reply gives the id to send next,
		// and flag 1 once imagesize bytes have arrived.
		server.on("ApiUser::uploadHead", r -> {
			String id = r.get("id");
			if (id.equals("0") || !uploads.containsKey(id)) {
				id = store.newId();
				uploads.put(id, new ByteArrayOutputStream());
			}
			ByteArrayOutputStream image = uploads.get(id);
			if (Long.parseLong(r.get("offset")) != image.size() || !r.parts.containsKey("data")) {
				return StubServer.flag("offset_error");
			}
			image.write(r.parts.get("data"));
			boolean done = image.size() >= Long.parseLong(r.get("imagesize"));
			if (done) {
				store.images.put(id, uploads.remove(id).toByteArray());
			}
			return StubServer.success(new JSONObject().put("flag", done ? 1 : 0).put("id", id));
		});
	}

	/** The socket servers' addresses: {formal: {im: {ip, port}, ...}, backup: [the same]}. */
	static JSONObject servers(StubServer server) throws Exception {
		JSONObject servers = new JSONObject();
		for (Map.Entry<String, Integer> socket : server.sockets.entrySet()) {
			servers.put(socket.getKey(), new JSONObject().put("ip", "127.0.0.1").put("port", String.valueOf(socket.getValue())));
		}
		return new JSONObject().put("formal", servers).put("backup", new JSONArray().put(servers));
	}

	/** The reply of a successful login or register, with a new session token. */
	static JSONObject signedIn(Store store, Store.User user, StubServer.Request r) throws Exception {
		user.token = store.newToken();
		JSONObject account = new JSONObject().put("ccode", user.ccode).put("account", user.account).put("token", user.token);
		return StubServer.success(new JSONObject()
				.put("addfriendsetting", user.addFriendSetting ? "1" : "0")
				.put("ifpush", user.push ? "1" : "0")
				.put("ifsendmsg", user.strangerMessages ? "1" : "0")
				.put("fd_imei", r.get("fd_imei").length() > 0 ? r.get("fd_imei") : "imei" + user.fdid)
				.put("account", account)
				.put("personal", personal(user)));
	}

	static JSONObject personal(Store.User user) throws Exception {
		return new JSONObject().put("fdid", user.fdid).put("dou", user.fdid).put("activation", "1")
				.put("name", user.name).put("sex", user.sex).put("signature", user.signature)
				.put("birthday", user.birthday).put("head", user.head);
	}

	/** One entry of a friend list. */
	static JSONObject friend(Store.User user) throws Exception {
		return new JSONObject().put("fdid", user.fdid).put("dou", user.fdid)
				.put("name", new JSONObject().put("name", user.name).put("remark", "").put("system", "")
						.put("pinyin", user.name.toLowerCase()))
				.put("signature", user.signature).put("head", user.head).put("sex", user.sex)
				.put("birthday", user.birthday).put("ifsendmsg", user.strangerMessages ? "1" : "0")
				.put("ifblack", "0").put("relation", "1");
	}
}
