/*
 * Stub backend: posting to the share feed (ApiShare::sendShare with the ids of the pictures
 * uploaded on the img socket, ApiShare::replyShare, ApiShare::resendShare).
 */
package com.vellania.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class SharePostApi {
	/** One post, reply or forward. */
	public static class Post {
		public String id;
		public String fdid;
		public String content;
		public final List<String> images = new ArrayList<String>();
		/** The share replied to or forwarded, or null for a new post. */
		public String source;
		public boolean reply;
	}

	/** Every post, reply and forward, oldest first. */
	public static final List<Post> posts = new ArrayList<Post>();

	private SharePostApi() {
	}

	static void register(final StubServer server) {
		final Store store = server.store;

		server.on("ApiShare::sendShare", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			JSONArray images = new JSONArray(r.get("images").length() > 0 ? r.get("images") : "[]");
			Post post = post(store, user, r.get("content"), null, false);
			for (int i = 0; i < images.length(); i++) {
				if (!store.images.containsKey(images.getString(i))) {
					posts.remove(post);
					return StubServer.flag("image_noexist");
				}
				post.images.add(images.getString(i));
			}
			return StubServer.success(new JSONObject().put("shareid", post.id));
		});

		server.on("ApiShare::replyShare", r -> reply(store, r, true));
		server.on("ApiShare::resendShare", r -> reply(store, r, false));
	}

	private static JSONObject reply(Store store, StubServer.Request r, boolean reply) throws Exception {
		Store.User user = r.user(store);
		if (user == null) {
			return StubServer.flag("auth");
		}
		if (find(r.get("shareid")) == null) {
			return StubServer.flag("share_noexist");
		}
		Post post = post(store, user, r.get("content"), r.get("shareid"), reply);
		return StubServer.success(new JSONObject().put("shareid", post.id));
	}

	private static Post post(Store store, Store.User user, String content, String source, boolean reply) {
		Post post = new Post();
		post.id = store.newId();
		post.fdid = user.fdid;
		post.content = content;
		post.source = source;
		post.reply = reply;
		posts.add(post);
		return post;
	}

	static Post find(String id) {
		for (Post post : posts) {
			if (post.id.equals(id)) {
				return post;
			}
		}
		return null;
	}
}
