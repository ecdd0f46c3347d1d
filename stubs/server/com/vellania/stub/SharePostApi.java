/*
 * Stub backend: posting to the share feed, into the shares ShareApi keeps: ApiShare::sendShare (a
 * post, with the ids of the pictures uploaded on the img socket and the users its @ tags name),
 * ApiShare::replyShare (a comment on a share, or on a comment's share) and ApiShare::resendShare
 * (a forward of a share).
 */
package com.vellania.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SharePostApi {
	/** An @ tag as the app writes it into a text. */
	private static final Pattern AT = Pattern.compile("\\[userkey id=\"([^\"]+)\"\\]");

	private SharePostApi() {
	}

	static void register(final StubServer server) {
		final Store store = server.store;
		final ShareApi api = server.shares;

		server.on("ApiShare::sendShare", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			JSONArray images = new JSONArray(r.get("images").length() > 0 ? r.get("images") : "[]");
			for (int i = 0; i < images.length(); i++) {
				if (!store.images.containsKey(images.getString(i))) {
					return StubServer.flag("image_noexist");
				}
			}
			ShareApi.Share share = api.share(user, r.get("content"), null);
			for (int i = 0; i < images.length(); i++) {
				share.images.add(images.getString(i));
			}
			for (Matcher m = AT.matcher(share.content); m.find();) {
				share.at.add(m.group(1));
			}
			return StubServer.success(new JSONObject().put("shareid", share.id));
		});

		server.on("ApiShare::replyShare", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			ShareApi.Share share = api.find(r.get("shareid"));
			// A reply to a comment names the comment's id: the reply goes on its share.
			for (ShareApi.Comment comment : api.comments) {
				share = share == null && comment.id.equals(r.get("shareid")) ? comment.share : share;
			}
			if (share == null) {
				return StubServer.flag("share_noexist");
			}
			return StubServer.success(new JSONObject().put("id", api.comment(user, share, r.get("content")).id));
		});

		server.on("ApiShare::resendShare", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			ShareApi.Share source = api.find(r.get("shareid"));
			if (source == null) {
				return StubServer.flag("share_noexist");
			}
			// A forward of a forward forwards the first share.
			ShareApi.Share share = api.share(user, r.get("content"), source.source != null ? source.source : source);
			for (Matcher m = AT.matcher(share.content); m.find();) {
				share.at.add(m.group(1));
			}
			return StubServer.success(new JSONObject().put("shareid", share.id));
		});
	}
}
