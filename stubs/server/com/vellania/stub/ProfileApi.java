/*
 * Stub backend: profiles. A user's homepage and card (ApiUser::getUserIndex, getUserIndexOutsite,
 * getUserInfo, getUserInfoOutsite), profile edits (editUserInfo), the social images shown on the
 * homepage (ApiTools::uploadSocialImage, ApiUser::setUserHead, delSocialImage), the tabbed
 * profile's parts (getSocialInfo) and the photo album (ApiAlbum::getAlbumList, uploadImage,
 * delAlbum). The head is set from a social image or an album photo; an avatar sent through
 * ApiUser::uploadHead by a signed-in user becomes their head. Social images and albums are kept
 * here per user; the rest lives in Store.User.
 */
package com.vellania.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProfileApi {
	/** One photo of an album: its album entry id and its image id. */
	public static final class Photo {
		public final String id;
		public final String imgid;

		public Photo(String id, String imgid) {
			this.id = id;
			this.imgid = imgid;
		}
	}

	/** Social images by fdid, newest first. */
	public static final Map<String, List<String>> socialImages = new HashMap<String, List<String>>();
	/** Album photos by fdid, newest first. */
	public static final Map<String, List<Photo>> albums = new HashMap<String, List<Photo>>();

	private ProfileApi() {
	}

	public static List<String> socialImages(Store.User user) {
		List<String> list = socialImages.get(user.fdid);
		if (list == null) {
			list = new ArrayList<String>();
			socialImages.put(user.fdid, list);
		}
		if (user.head.length() > 0 && !list.contains(user.head)) {
			list.add(0, user.head);
		}
		return list;
	}

	public static List<Photo> album(Store.User user) {
		List<Photo> list = albums.get(user.fdid);
		if (list == null) {
			list = new ArrayList<Photo>();
			albums.put(user.fdid, list);
		}
		return list;
	}

	static void register(final StubServer server) {
		final Store store = server.store;

		server.on("ApiUser::getUserIndex", r -> index(store, r, r.get("fdid")));
		server.on("ApiUser::getUserIndexOutsite", r -> index(store, r, r.get("appfdid")));
		server.on("ApiUser::getUserInfo", r -> info(store, r, r.get("fdid")));
		server.on("ApiUser::getUserInfoOutsite", r -> info(store, r, r.get("appfdid")));

		server.on("ApiUser::editUserInfo", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			String name = r.params.containsKey("name") ? r.get("name").trim() : user.name;
			String sex = r.params.containsKey("sex") ? r.get("sex") : user.sex;
			String birthday = r.params.containsKey("birthday") ? r.get("birthday") : user.birthday;
			if (name.length() == 0 || !sex.matches("[012]") || !birthday.matches("-?[0-9]+")
					|| Long.parseLong(birthday) > java.time.Instant.now().getEpochSecond()) {
				return StubServer.flag("param_error");
			}
			user.name = name;
			user.sex = sex;
			user.birthday = birthday;
			if (r.params.containsKey("signature")) {
				user.signature = r.get("signature");
			}
			return StubServer.success(new JSONObject());
		});

		server.on("ApiUser::getSocialInfo", r -> {
			Store.User user = r.user(store);
			Store.User target = store.usersById.get(r.get("fdid"));
			if (user == null) {
				return StubServer.flag("auth");
			}
			if (target == null) {
				return StubServer.flag("user_noexist");
			}
			JSONArray friends = new JSONArray();
			if (target != user) {
				for (String fdid : target.friends) {
					if (user.friends.contains(fdid)) {
						friends.put(FriendApi.friend(store, user, store.usersById.get(fdid)));
					}
				}
			}
			JSONArray album = new JSONArray();
			List<Photo> photos = album(target);
			for (int i = 0; i < photos.size() && i < 20; i++) {
				album.put(new JSONObject().put("id", photos.get(i).id).put("imgid", photos.get(i).imgid));
			}
			return StubServer.success(new JSONObject().put("friends", friends).put("album", album)
					.put("apps", new JSONArray()).put("share", new JSONArray()));
		});

		server.on("ApiUser::setUserHead", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			boolean inAlbum = false;
			for (Photo photo : album(user)) {
				inAlbum |= photo.imgid.equals(r.get("id"));
			}
			if (!inAlbum && !socialImages(user).contains(r.get("id"))) {
				return StubServer.flag("image_noexist");
			}
			user.head = r.get("id");
			return StubServer.success(new JSONObject().put("id", user.head));
		});

		server.on("ApiUser::delSocialImage", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			String id = r.get("head");
			if (id.equals(user.head) || !socialImages(user).remove(id)) {
				return StubServer.flag("image_noexist");
			}
			return StubServer.success(new JSONObject());
		});

		server.on("ApiAlbum::getAlbumList", r -> {
			Store.User user = r.user(store);
			Store.User target = store.usersById.get(r.get("fdid"));
			if (user == null) {
				return StubServer.flag("auth");
			}
			if (target == null) {
				return StubServer.flag("user_noexist");
			}
			// Pages run newest first; id is the last entry already shown, 0 for the first page.
			long after = r.get("id").length() > 0 ? Long.parseLong(r.get("id")) : 0;
			int size = r.get("size").length() > 0 ? Integer.parseInt(r.get("size")) : 20;
			JSONArray list = new JSONArray();
			for (Photo photo : album(target)) {
				if (list.length() < size && (after == 0 || Long.parseLong(photo.id) < after)) {
					list.put(new JSONObject().put("id", photo.id).put("imgid", photo.imgid));
				}
			}
			return StubServer.success(new JSONObject().put("list", list));
		});

		server.on("ApiAlbum::delAlbum", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			List<Photo> photos = album(user);
			for (Photo photo : photos) {
				if (photo.imgid.equals(r.get("imgid"))) {
					photos.remove(photo);
					return StubServer.success(new JSONObject());
				}
			}
			return StubServer.flag("image_noexist");
		});

		final Map<String, ByteArrayOutputStream> uploads = new HashMap<String, ByteArrayOutputStream>();
		server.on("ApiTools::uploadSocialImage", r -> {
			Store.User user = r.user(store);
			JSONObject reply = chunk(store, uploads, r);
			if (user != null && done(reply)) {
				socialImages(user).add(0, reply.getJSONObject("data").getString("id"));
			}
			return reply;
		});
		server.on("ApiAlbum::uploadImage", r -> {
			Store.User user = r.user(store);
			JSONObject reply = chunk(store, uploads, r);
			if (user != null && done(reply)) {
				album(user).add(0, new Photo(store.newId(), reply.getJSONObject("data").getString("id")));
			}
			return reply;
		});
		final StubServer.Handler uploadHead = server.handlers.get("ApiUser::uploadHead");
		server.on("ApiUser::uploadHead", r -> {
			Store.User user = r.user(store);
			JSONObject reply = uploadHead.handle(r);
			if (user != null && done(reply)) {
				user.head = reply.getJSONObject("data").getString("id");
				socialImages(user);
			}
			return reply;
		});
	}

	/** The homepage of fdid as the asking user sees it. */
	static JSONObject index(Store store, StubServer.Request r, String fdid) throws Exception {
		Store.User user = r.user(store);
		Store.User target = store.usersById.get(fdid);
		if (user == null) {
			return StubServer.flag("auth");
		}
		if (target == null) {
			return StubServer.flag("user_noexist");
		}
		JSONObject personal = person(store, user, target);
		JSONArray images = new JSONArray();
		for (String id : socialImages(target)) {
			images.put(id);
		}
		JSONArray friends = new JSONArray();
		for (String id : target.friends) {
			friends.put(FriendApi.friend(store, user, store.usersById.get(id)));
		}
		return StubServer.success(new JSONObject().put("personal", personal)
				.put("interests", new JSONArray())
				.put("apps", new JSONObject().put("list", new JSONArray()))
				.put("socialimage", new JSONObject().put("headid", target.head).put("list", images))
				.put("friends", new JSONObject().put("list", friends)));
	}

	static JSONObject info(Store store, StubServer.Request r, String fdid) throws Exception {
		Store.User user = r.user(store);
		Store.User target = store.usersById.get(fdid);
		if (user == null) {
			return StubServer.flag("auth");
		}
		if (target == null) {
			return StubServer.flag("user_noexist");
		}
		return StubServer.success(new JSONObject().put("user", person(store, user, target)));
	}

	/** The target's card with its relation to the asking user (1: friend or oneself). */
	static JSONObject person(Store store, Store.User user, Store.User target) throws Exception {
		return FriendApi.friend(store, user, target).put("relation", user == target || user.friends.contains(target.fdid) ? "1" : "0");
	}

	static boolean done(JSONObject reply) throws Exception {
		return "success".equals(reply.optString("flag")) && reply.getJSONObject("data").getInt("flag") == 1;
	}

	/**
	 * Images come in 50 KB chunks: the first has id 0, each reply gives the id to send next, and
	 * flag 1 once imagesize bytes have arrived.
	 */
	static JSONObject chunk(Store store, Map<String, ByteArrayOutputStream> uploads, StubServer.Request r) throws Exception {
		if (r.user(store) == null) {
			return StubServer.flag("auth");
		}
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
	}
}
