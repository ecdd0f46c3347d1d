/*
 * Stub backend: friends (ApiFriend::*), the address book upload (ApiFdCore::uploadContacts), shake
 * (ApiShake::shakeUser) and people nearby (ApiPosition::getPositionList). Keeps friend requests
 * with their verification text, remarks, blacklists, uploaded contacts and reported positions, and
 * the notices (ApiNotify::notify items) each user has still to fetch. Friendships themselves are
 * Store.User.friends.
 */
package com.vellania.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FriendApi {
	/** What the server keeps about one user's friends, by fdid. */
	public static final class Friends {
		/** Pending requests to this user: requester fdid to verification text. */
		public final Map<String, String> requests = new LinkedHashMap<String, String>();
		/** Remark names this user gave: fdid to remark. */
		public final Map<String, String> remarks = new HashMap<String, String>();
		public final Set<String> blacklist = new LinkedHashSet<String>();
		/** The last uploaded address book: mobile to name. */
		public final Map<String, String> contacts = new LinkedHashMap<String, String>();
		/** The last reported position (longitude, latitude) and when, in seconds; null before. */
		public double[] position;
		public long positionTime;
		/** When this user last shook, in seconds. */
		public long shakeTime;
		/** Items ApiNotify::notify has still to hand this user. */
		public final List<JSONObject> notices = new ArrayList<JSONObject>();
	}

	/** Users who shook within this many seconds of each other find each other. */
	static final int SHAKE_WINDOW = 60;

	private static final Map<String, Friends> all = new HashMap<String, Friends>();
	private static int countId;

	private FriendApi() {
	}

	public static synchronized Friends of(String fdid) {
		Friends friends = all.get(fdid);
		if (friends == null) {
			friends = new Friends();
			all.put(fdid, friends);
		}
		return friends;
	}

	static void register(final StubServer server) {
		final Store store = server.store;

		server.on("ApiFriend::getFriendList", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			JSONArray list = new JSONArray();
			for (String fdid : user.friends) {
				list.put(friend(store, user, store.usersById.get(fdid)));
			}
			return StubServer.success(new JSONObject().put("list", list));
		});

		server.on("ApiFriend::searchFriend", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			String keyword = r.get("keyword").trim();
			JSONArray list = new JSONArray();
			for (Store.User other : store.usersById.values()) {
				if (keyword.length() > 0 && (other.account.equals(keyword) || (other.ccode + other.account).equals(keyword)
						|| other.fdid.equals(keyword))) {
					list.put(friend(store, user, other));
				}
			}
			return StubServer.success(new JSONObject().put("list", list));
		});

		// data.flag: 1 added at once, 2 request sent, 3 the other user wants a verification text.
		server.on("ApiFriend::addFriend", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			Store.User other = store.usersById.get(r.get("fdid"));
			if (other == null || other == user || of(other.fdid).blacklist.contains(user.fdid)) {
				return StubServer.flag("refused");
			}
			if (user.friends.contains(other.fdid)) {
				return StubServer.flag("friend_exist");
			}
			if (of(user.fdid).requests.containsKey(other.fdid)) {
				// The other user asked first: this accepts.
				befriend(store, user, other);
				return StubServer.success(new JSONObject().put("flag", "1").put("friend", friend(store, user, other)));
			}
			if (!other.addFriendSetting) {
				befriend(store, user, other);
				notice(other, new JSONObject().put("qtype", "3003002").put("friend", friend(store, other, user)));
				return StubServer.success(new JSONObject().put("flag", "1").put("friend", friend(store, user, other)));
			}
			String content = r.get("content");
			if (content.length() == 0) {
				return StubServer.success(new JSONObject().put("flag", "3"));
			}
			request(store, user, other, content);
			return StubServer.success(new JSONObject().put("flag", "2"));
		});

		server.on("ApiFriend::allowAddFriend", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			Store.User other = store.usersById.get(r.get("fdid"));
			if (other == null || !of(user.fdid).requests.containsKey(other.fdid)) {
				return StubServer.flag("request_noexist");
			}
			befriend(store, user, other);
			notice(other, new JSONObject().put("qtype", "3005006").put("friend", friend(store, other, user)));
			return StubServer.success(new JSONObject().put("friend", friend(store, user, other)));
		});

		server.on("ApiFriend::delFriend", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			Store.User other = store.usersById.get(r.get("fdid"));
			if (other == null || !user.friends.remove(other.fdid)) {
				return StubServer.flag("friend_noexist");
			}
			other.friends.remove(user.fdid);
			notice(other, new JSONObject().put("qtype", "3005003").put("fdid", user.fdid));
			return StubServer.success(new JSONObject());
		});

		server.on("ApiFriend::editRemark", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			Store.User other = store.usersById.get(r.get("fdid"));
			if (other == null || !user.friends.contains(other.fdid)) {
				return StubServer.flag("friend_noexist");
			}
			of(user.fdid).remarks.put(other.fdid, r.get("remark"));
			return StubServer.success(new JSONObject().put("pinyin", r.get("remark").toLowerCase()));
		});

		server.on("ApiFriend::addBlackList", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			Store.User other = store.usersById.get(r.get("fdid"));
			if (other == null || other == user) {
				return StubServer.flag("user_noexist");
			}
			if (!of(user.fdid).blacklist.add(other.fdid)) {
				return StubServer.flag("black_exist");
			}
			return StubServer.success(new JSONObject().put("friend", friend(store, user, other)));
		});

		server.on("ApiFriend::delBlackList", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			Store.User other = store.usersById.get(r.get("fdid"));
			if (other == null || !of(user.fdid).blacklist.remove(other.fdid)) {
				return StubServer.flag("black_noexist");
			}
			return StubServer.success(new JSONObject().put("friend", friend(store, user, other)));
		});

		server.on("ApiFriend::getBlackList", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			JSONArray list = new JSONArray();
			for (String fdid : of(user.fdid).blacklist) {
				list.put(friend(store, user, store.usersById.get(fdid)));
			}
			return StubServer.success(new JSONObject().put("list", list));
		});

		server.on("ApiFriend::getFriendInfoByMobile", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			String mobile = r.get("label").replaceAll("[^0-9+]", "");
			Store.User other = null;
			for (Store.User u : store.usersById.values()) {
				if (mobile.length() > 0 && (mobile.equals(u.account) || mobile.equals(u.ccode + u.account))) {
					other = u;
				}
			}
			JSONObject data = new JSONObject().put("inviteurl", "http://www.funchat.example/download")
					.put("invitestring", user.name + " invites you to Funchat");
			if (other == null) {
				return StubServer.success(data.put("fdid", "").put("name", "").put("signature", "").put("head", "")
						.put("iffriend", "0").put("ifinvite", "0").put("activation", "0"));
			}
			return StubServer.success(data.put("fdid", other.fdid).put("name", other.name).put("signature", other.signature)
					.put("head", other.head).put("iffriend", user.friends.contains(other.fdid) ? "1" : "0")
					.put("ifinvite", "0").put("activation", "1"));
		});

		// The address book comes as a JSON array of {name, mobile} in the "contacts" part; registered
		// numbers that are not yet friends come back as people you may know (notice 3004003).
		server.on("ApiFdCore::uploadContacts", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			Friends friends = of(user.fdid);
			friends.contacts.clear();
			JSONArray known = new JSONArray();
			JSONArray contacts = new JSONArray(r.get("contacts"));
			for (int i = 0; i < contacts.length(); i++) {
				JSONObject contact = contacts.getJSONObject(i);
				String mobile = contact.optString("mobile").replaceAll("[^0-9]", "");
				friends.contacts.put(mobile, contact.optString("name"));
				for (Store.User other : store.usersById.values()) {
					if (other != user && mobile.endsWith(other.account) && !user.friends.contains(other.fdid)) {
						known.put(friend(store, user, other));
					}
				}
			}
			if (known.length() > 0) {
				notice(user, new JSONObject().put("qtype", "3004003").put("list", known));
			}
			return StubServer.success(new JSONObject());
		});

		server.on("ApiShake::shakeUser", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			Friends me = of(user.fdid);
			report(me, r.get("gps"));
			me.shakeTime = now();
			JSONArray list = new JSONArray();
			for (Store.User other : near(store, user, 0)) {
				if (me.shakeTime - of(other.fdid).shakeTime <= SHAKE_WINDOW) {
					list.put(nearby(store, user, other));
				}
			}
			return StubServer.success(new JSONObject().put("list", list));
		});

		server.on("ApiPosition::getPositionList", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			report(of(user.fdid), r.get("gps"));
			int size = r.get("size").length() > 0 ? Integer.parseInt(r.get("size")) : 20;
			JSONArray list = new JSONArray();
			for (Store.User other : near(store, user, Integer.parseInt("0" + r.get("sex")))) {
				if (list.length() < size) {
					list.put(nearby(store, user, other));
				}
			}
			return StubServer.success(new JSONObject().put("list", list));
		});

		// Notices wait here until the user polls; "countid" is the newest item handed out.
		if (!server.handlers.containsKey("ApiNotify::notify")) {
			server.on("ApiNotify::notify", r -> {
				Store.User user = r.user(store);
				if (user == null) {
					return StubServer.flag("auth");
				}
				List<JSONObject> notices = of(user.fdid).notices;
				JSONArray list = new JSONArray(notices);
				notices.clear();
				return StubServer.success(new JSONObject().put("countid", String.valueOf(++countId)).put("renotify", "0")
						.put("list", list));
			});
		}
	}

	/** A friend request with its verification text, and the notice that tells the other user. */
	public static void request(Store store, Store.User user, Store.User other, String content) throws Exception {
		of(other.fdid).requests.put(user.fdid, content);
		notice(other, new JSONObject().put("qtype", "3005004").put("friend", friend(store, other, user))
				.put("sourcemsg", content).put("hotselection", "").put("content", content));
	}

	static void notice(Store.User user, JSONObject item) {
		of(user.fdid).notices.add(item);
	}

	static void befriend(Store store, Store.User user, Store.User other) {
		user.friends.add(other.fdid);
		other.friends.add(user.fdid);
		of(user.fdid).requests.remove(other.fdid);
		of(other.fdid).requests.remove(user.fdid);
	}

	/** A user as the asking user sees it: with the remark given and the relation between them. */
	static JSONObject friend(Store store, Store.User asking, Store.User user) throws Exception {
		Friends mine = of(asking.fdid);
		String remark = mine.remarks.containsKey(user.fdid) ? mine.remarks.get(user.fdid) : "";
		return new JSONObject().put("fdid", user.fdid).put("dou", user.fdid)
				.put("name", new JSONObject().put("name", user.name).put("remark", remark).put("system", "")
						.put("pinyin", user.name.toLowerCase()).put("remarkpinyin", remark.toLowerCase()))
				.put("signature", user.signature).put("head", user.head).put("sex", user.sex)
				.put("birthday", user.birthday).put("ifsendmsg", user.strangerMessages ? "1" : "0")
				.put("ifblack", mine.blacklist.contains(user.fdid) ? "1" : "0")
				.put("relation", asking.friends.contains(user.fdid) ? "1" : "0");
	}

	public static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	/** Stores the position a "longitude,latitude[,radius]" parameter gives; an empty one is ignored. */
	static void report(Friends friends, String gps) {
		String[] parts = gps.split(",");
		if (parts.length >= 2 && parts[0].trim().length() > 0) {
			friends.position = new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
			friends.positionTime = now();
		}
	}

	/** Other users with a known position, nearest first, of the given sex (0: any). */
	static List<Store.User> near(Store store, Store.User user, int sex) {
		final double[] here = of(user.fdid).position;
		List<Store.User> list = new ArrayList<Store.User>();
		for (Store.User other : store.usersById.values()) {
			if (other != user && of(other.fdid).position != null && (sex == 0 || String.valueOf(sex).equals(other.sex))) {
				list.add(other);
			}
		}
		if (here != null) {
			list.sort((a, b) -> Double.compare(metres(here, of(a.fdid).position), metres(here, of(b.fdid).position)));
		}
		return list;
	}

	/** One entry of a shake or nearby list. */
	static JSONObject nearby(Store store, Store.User asking, Store.User other) throws Exception {
		Friends friends = of(other.fdid);
		double[] here = of(asking.fdid).position;
		String distance = here == null ? "" : Math.round(metres(here, friends.position)) + "m";
		return new JSONObject().put("friend", new JSONObject().put("distance", distance)
				.put("time", String.valueOf(friends.positionTime)).put("personal", friend(store, asking, other)));
	}

	/** Great-circle distance in metres between two (longitude, latitude) points. */
	static double metres(double[] a, double[] b) {
		double lat1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[1]);
		double dLat = lat2 - lat1, dLon = Math.toRadians(b[0] - a[0]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
