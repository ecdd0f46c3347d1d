/*
 * Stub backend: notification items (ApiNotify::notify). Each user has a numbered list of items
 * (qtype plus its fields) that other users' actions post to it; a post makes the im server tell
 * that user's push connection to poll (action 10021, kept until it connects). A poll returns the
 * items after the count id the app sends, and the newest id.
 */
package com.vellania.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NotifyApi {
	private final StubServer server;
	/** Each user's items by fdid, in order; the count id of an item is its place in the list plus one. */
	private final Map<String, List<JSONObject>> items = new HashMap<String, List<JSONObject>>();

	private NotifyApi(StubServer server) {
		this.server = server;
	}

	static NotifyApi register(final StubServer server) {
		final NotifyApi notify = new NotifyApi(server);
		server.on("ApiNotify::notify", r -> {
			Store.User user = r.user(server.store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			List<JSONObject> list = notify.items.get(user.fdid);
			int size = list == null ? 0 : list.size();
			int after = Math.max(0, Math.min(size, parseInt(r.get("countid"))));
			JSONArray due = new JSONArray();
			for (int i = after; i < size; i++) {
				due.put(list.get(i));
			}
			return StubServer.success(new JSONObject().put("countid", String.valueOf(size)).put("renotify", "0").put("list", due));
		});
		return notify;
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Adds an item for a user and has its push connection told to poll. */
	public void post(String fdid, JSONObject item) throws Exception {
		synchronized (server.store) {
			List<JSONObject> list = items.get(fdid);
			if (list == null) {
				list = new ArrayList<JSONObject>();
				items.put(fdid, list);
			}
			list.add(item);
			server.im.deliver(fdid, new JSONObject().put("action", 10021));
		}
	}

	/** The items posted to a user so far, in order. */
	public synchronized List<JSONObject> items(String fdid) {
		List<JSONObject> list = items.get(fdid);
		return list == null ? new ArrayList<JSONObject>() : list;
	}

	/** A friend request from one user to another (qtype 3005001, the asking user's card). */
	public void friendRequest(Store.User from, Store.User to) throws Exception {
		post(to.fdid, new JSONObject().put("qtype", "3005001").put("friend", AccountApi.friend(from)));
	}

	/** The server addresses as the config reply gives them (qtype 3006003). */
	public void serverConfig(Store.User to) throws Exception {
		JSONObject config = AccountApi.servers(server);
		post(to.fdid, new JSONObject().put("qtype", "3006003").put("server", config));
	}
}
