/*
 * Stub backend: the "fun" calls. ApiFun::getCommon (hot words: the words users searched, most
 * searched first, then registered users' names), ApiFun::searchUser (users whose name or
 * signature holds the word, with the distance from the asker's position), ApiFun::getRandUserList
 * (random registered users of a sex, with their social images) and ApiFun::setFavorite (likes
 * kept per user; a like tells the liked user through a notice item, qtype 3007001, with everyone
 * who likes them).
 */
package com.vellania.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FunApi {
	/** How often each word was searched. */
	public static final Map<String, Integer> searches = new LinkedHashMap<String, Integer>();
	/** Who each user likes (favtype 1), by fdid. */
	public static final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();

	private FunApi() {
	}

	static synchronized Set<String> likesOf(String fdid) {
		Set<String> set = likes.get(fdid);
		if (set == null) {
			set = new LinkedHashSet<String>();
			likes.put(fdid, set);
		}
		return set;
	}

	static void register(final StubServer server) {
		final Store store = server.store;

		server.on("ApiFun::getCommon", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			int size = r.get("size").length() > 0 ? Integer.parseInt(r.get("size")) : 20;
			String sex = r.get("sex");
			List<String> words = new ArrayList<String>();
			synchronized (searches) {
				List<Map.Entry<String, Integer>> counted = new ArrayList<Map.Entry<String, Integer>>(searches.entrySet());
				counted.sort((a, b) -> b.getValue() - a.getValue());
				for (Map.Entry<String, Integer> entry : counted) {
					words.add(entry.getKey());
				}
			}
			for (Store.User other : store.usersById.values()) {
				if (other.name.length() > 0 && !words.contains(other.name) && (sex.length() == 0 || sex.equals("0") || sex.equals(other.sex))) {
					words.add(other.name);
				}
			}
			JSONArray list = new JSONArray();
			for (String word : words.subList(0, Math.min(size, words.size()))) {
				list.put(new JSONObject().put("title", word));
			}
			return StubServer.success(new JSONObject().put("list", list));
		});

		server.on("ApiFun::searchUser", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			String word = (r.get("extcontent") + " " + r.get("content") + " " + r.get("usercontent")).trim();
			if (word.length() == 0) {
				return StubServer.flag("keyword_empty");
			}
			synchronized (searches) {
				searches.put(word, searches.containsKey(word) ? searches.get(word) + 1 : 1);
			}
			FriendApi.report(FriendApi.of(user.fdid), r.get("gps"));
			final double[] here = FriendApi.of(user.fdid).position;
			String key = word.toLowerCase();
			List<Store.User> found = new ArrayList<Store.User>();
			List<Store.User> others = new ArrayList<Store.User>();
			for (Store.User other : store.usersById.values()) {
				if (other != user) {
					boolean match = other.name.toLowerCase().contains(key) || other.signature.toLowerCase().contains(key);
					(match ? found : others).add(other);
				}
			}
			// Sort 1: nearest first (users with no position last); 2: newest registered first.
			String sort = r.get("sex");
			if (sort.equals("1") && here != null) {
				found.sort((a, b) -> Double.compare(distance(here, a), distance(here, b)));
			} else if (sort.equals("2")) {
				found.sort((a, b) -> Long.compare(Long.parseLong(b.fdid), Long.parseLong(a.fdid)));
			} else {
				found.sort((a, b) -> Long.compare(Long.parseLong(a.fdid), Long.parseLong(b.fdid)));
			}
			JSONArray list = new JSONArray();
			for (Store.User other : found) {
				list.put(entry(store, user, other, here));
			}
			// With no match, others are recommended instead.
			JSONArray recommend = new JSONArray();
			for (Store.User other : found.isEmpty() ? others : Collections.<Store.User>emptyList()) {
				recommend.put(entry(store, user, other, here));
			}
			return StubServer.success(new JSONObject().put("list", list).put("recommend", recommend));
		});

		server.on("ApiFun::getRandUserList", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			int size = r.get("size").length() > 0 ? Integer.parseInt(r.get("size")) : 10;
			String sex = r.get("sex");
			List<Store.User> pool = new ArrayList<Store.User>();
			for (Store.User other : store.usersById.values()) {
				if (other != user && (sex.length() == 0 || sex.equals("0") || sex.equals(other.sex))) {
					pool.add(other);
				}
			}
			Collections.shuffle(pool);
			JSONArray list = new JSONArray();
			for (Store.User other : pool.subList(0, Math.min(size, pool.size()))) {
				JSONObject personal = new JSONObject().put("fdid", other.fdid).put("name", other.name)
						.put("head", new JSONObject().put("headid", other.head).put("list", new JSONArray(ProfileApi.socialImages(other))))
						.put("sex", other.sex).put("signature", other.signature).put("birthday", other.birthday)
						.put("imgcount", ProfileApi.album(other).size()).put("lovecount", likers(store, other).size());
				list.put(new JSONObject().put("personal", personal).put("interests", new JSONArray()));
			}
			return StubServer.success(new JSONObject().put("list", list));
		});

		server.on("ApiFun::setFavorite", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			Store.User other = store.usersById.get(r.get("fdid"));
			if (other == null) {
				return StubServer.flag("user_not_exist");
			}
			if (r.get("favtype").equals("1")) {
				like(store, user, other);
			} else {
				likesOf(user.fdid).remove(other.fdid);
			}
			return StubServer.success(new JSONObject());
		});
	}

	/** One user likes another: kept, and the liked user gets the notice with all who like them. */
	public static void like(Store store, Store.User user, Store.User other) throws Exception {
		likesOf(user.fdid).add(other.fdid);
		JSONArray list = new JSONArray();
		for (Store.User liker : likers(store, other)) {
			list.put(new JSONObject().put("friend", FriendApi.friend(store, other, liker))
					.put("ifloveboth", likesOf(other.fdid).contains(liker.fdid) ? "1" : "0"));
		}
		FriendApi.notice(other, new JSONObject().put("qtype", "3007001").put("lovecount", String.valueOf(list.length())).put("list", list));
	}

	static List<Store.User> likers(Store store, Store.User user) {
		List<Store.User> list = new ArrayList<Store.User>();
		synchronized (FunApi.class) {
			for (Map.Entry<String, Set<String>> entry : likes.entrySet()) {
				if (entry.getValue().contains(user.fdid) && store.usersById.containsKey(entry.getKey())) {
					list.add(store.usersById.get(entry.getKey()));
				}
			}
		}
		return list;
	}

	static double distance(double[] here, Store.User other) {
		double[] there = FriendApi.of(other.fdid).position;
		return there == null ? Double.MAX_VALUE : FriendApi.metres(here, there);
	}

	static JSONObject entry(Store store, Store.User asking, Store.User other, double[] here) throws Exception {
		double[] there = FriendApi.of(other.fdid).position;
		String distance = here == null || there == null ? "" : Math.round(FriendApi.metres(here, there)) + "m";
		String title = other.signature.length() > 0 ? other.signature : other.name;
		return new JSONObject().put("title", title).put("distance", distance).put("personal", FriendApi.friend(store, asking, other));
	}
}
