/*
 * Stub backend: the share feed (ApiShare). Keeps the shares (posts and forwards) and their comments
 * in memory and computes each list for the asking user: the friends' feed from the shares of that
 * user and the user's friends, the "about me" feed from other users' forwards of, comments on and
 * mentions in the user's shares, one user's shares, the counts and the comments of a share. Lists
 * page by sort time (id): sort 0 asks for newer items, sort 1 for older ones, newest first, at most
 * size items. The user card that a share's url_user action names is served here too.
 */
package com.vellania.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ShareApi {
	/** A share: a post, or a forward when source is set. */
	public static class Share {
		public String id;
		public String fdid;
		public String content = "";
		public final List<String> images = new ArrayList<String>();
		/** Users named with @ in the share. */
		public final List<String> at = new ArrayList<String>();
		public long time;
		public Share source;
		public String appName = "";
		public String appKey = "";
	}

	/** A comment (reply) on a share. */
	public static class Comment {
		public String id;
		public Share share;
		public String fdid;
		public String content = "";
		public long time;
	}

	public final List<Share> shares = new ArrayList<Share>();
	public final List<Comment> comments = new ArrayList<Comment>();
	private final Store store;
	private long lastTime;

	ShareApi(Store store) {
		this.store = store;
	}

	/** A sort time (ms) later than every one given so far. */
	public synchronized long newTime() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		return lastTime;
	}

	/** Adds a share by the user (a forward of source when source is not null). */
	public Share share(Store.User user, String content, Share source) {
		Share share = new Share();
		share.id = store.newId();
		share.fdid = user.fdid;
		share.content = content;
		share.source = source;
		share.time = newTime();
		shares.add(share);
		return share;
	}

	/** Adds a comment by the user on a share. */
	public Comment comment(Store.User user, Share share, String content) {
		Comment comment = new Comment();
		comment.id = store.newId();
		comment.share = share;
		comment.fdid = user.fdid;
		comment.content = content;
		comment.time = newTime();
		comments.add(comment);
		return comment;
	}

	public Share find(String id) {
		for (Share share : shares) {
			if (share.id.equals(id)) {
				return share;
			}
		}
		return null;
	}

	int commenting(Share share) {
		int n = 0;
		for (Comment comment : comments) {
			n += comment.share == share ? 1 : 0;
		}
		return n;
	}

	int forwarding(Share share) {
		int n = 0;
		for (Share other : shares) {
			n += other.source == share ? 1 : 0;
		}
		return n;
	}

	static void register(final StubServer server) {
		final ShareApi api = server.shares;
		final Store store = server.store;

		server.on("ApiShare::getShareList", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			List<Object[]> items = new ArrayList<Object[]>();
			for (Share share : api.shares) {
				if (share.fdid.equals(user.fdid) || user.friends.contains(share.fdid)) {
					items.add(new Object[] { share.time, share });
				}
			}
			return api.page(r, items);
		});

		server.on("ApiShare::getAboutmeList", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			List<Object[]> items = new ArrayList<Object[]>();
			for (Share share : api.shares) {
				boolean forwardsMine = share.source != null && share.source.fdid.equals(user.fdid);
				if (!share.fdid.equals(user.fdid) && (forwardsMine || share.at.contains(user.fdid))) {
					items.add(new Object[] { share.time, share });
				}
			}
			// A comment on the user's share shows as the commenter's share quoting it.
			for (Comment comment : api.comments) {
				if (comment.share.fdid.equals(user.fdid) && !comment.fdid.equals(user.fdid)) {
					Share reply = new Share();
					reply.id = comment.id;
					reply.fdid = comment.fdid;
					reply.content = comment.content;
					reply.time = comment.time;
					reply.source = comment.share;
					items.add(new Object[] { comment.time, reply });
				}
			}
			return api.page(r, items);
		});

		server.on("ApiShare::getUserShareList", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			String ofdid = r.get("ofdid");
			List<Object[]> items = new ArrayList<Object[]>();
			if (ofdid.equals(user.fdid) || user.friends.contains(ofdid)) {
				for (Share share : api.shares) {
					if (share.fdid.equals(ofdid)) {
						items.add(new Object[] { share.time, share });
					}
				}
			}
			return api.page(r, items);
		});

		server.on("ApiShare::getCounts", r -> {
			if (r.user(store) == null) {
				return StubServer.flag("auth");
			}
			JSONArray ids = new JSONArray(r.get("shareid").length() > 0 ? r.get("shareid") : "[]");
			JSONArray list = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				Share share = api.find(ids.optString(i));
				if (share != null) {
					list.put(new JSONObject().put("shareid", share.id)
							.put("commenting", String.valueOf(api.commenting(share)))
							.put("forwarding", String.valueOf(api.forwarding(share))));
				}
			}
			return StubServer.success(new JSONObject().put("list", list));
		});

		// Also called through the url_comment action of a share, which carries no session.
		server.on("ApiShare::getCommentList", r -> {
			Share share = api.find(r.get("shareid"));
			if (share == null) {
				return StubServer.flag("share_noexist");
			}
			List<Comment> list = new ArrayList<Comment>();
			for (Comment comment : api.comments) {
				if (comment.share == share) {
					list.add(0, comment);
				}
			}
			int size = Integer.parseInt(r.get("size").length() > 0 ? r.get("size") : "20");
			JSONArray out = new JSONArray();
			for (Comment comment : list.subList(0, Math.min(size, list.size()))) {
				Store.User author = store.usersById.get(comment.fdid);
				out.put(new JSONObject().put("share", new JSONObject().put("id", comment.id).put("fdid", comment.fdid)
						.put("name", author.name).put("headid", author.head).put("content", comment.content)
						.put("time", String.valueOf(comment.time))
						.put("appinfo", new JSONObject().put("name", "").put("key", ""))));
			}
			return StubServer.success(new JSONObject().put("list", out));
		});

		// The user card of a share's url_user action (DynamicUserInfo).
		server.on("ApiShare::getUserCard", r -> {
			Store.User user = store.usersById.get(r.get("ofdid"));
			if (user == null) {
				return StubServer.flag("account_noexist");
			}
			int count = 0;
			for (Share share : api.shares) {
				count += share.fdid.equals(user.fdid) ? 1 : 0;
			}
			return StubServer.flag("success")
					.put("user", new JSONObject().put("fdid", user.fdid).put("head", user.head).put("name", user.name).put("area", "")
							.put("signature", user.signature).put("sex", user.sex).put("sharecount", String.valueOf(count))
							.put("focuscount", String.valueOf(user.friends.size())).put("fanscount", "0")
							.put("topiccount", "0"));
		});
	}

	/**
	 * One page of a list: items are {sort time, share}; sort 0 takes those newer than id, sort 1
	 * those older, newest first, at most size. ifcache is "1" when newer items than one page fit
	 * exist, so the cached rows no longer join the new ones.
	 */
	JSONObject page(StubServer.Request r, List<Object[]> items) throws Exception {
		long id = Long.parseLong(r.get("id").length() > 0 ? r.get("id") : "0");
		int size = Integer.parseInt(r.get("size").length() > 0 ? r.get("size") : "50");
		boolean older = r.get("sort").equals("1");
		List<Object[]> chosen = new ArrayList<Object[]>();
		for (Object[] item : items) {
			long time = (Long) item[0];
			if (older ? time < id : time > id) {
				chosen.add(item);
			}
		}
		chosen.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
		JSONArray list = new JSONArray();
		for (Object[] item : chosen.subList(0, Math.min(size, chosen.size()))) {
			Share share = (Share) item[1];
			Share author = share.source != null ? share.source : share;
			JSONObject element = new JSONObject().put("sorttime", String.valueOf(item[0])).put("share", json(share))
					.put("url_user", card(author.fdid));
			if (share.source != null) {
				element.put("reply", new JSONObject().put("url_user", card(share.fdid)));
			}
			element.put("url_comment", new JSONObject().put("action", new JSONObject().put("url",
					"http://j.news.service.example/v2/?#fdcommon#&c=ApiShare::getCommentList&id=0&size=20&shareid="
							+ share.id + "&sort=0")));
			list.put(element);
		}
		JSONObject upvar = new JSONObject().put("c", r.get("c")).put("ofdid", r.get("ofdid"));
		return StubServer.success(new JSONObject().put("ifcache", !older && chosen.size() > size ? "1" : "0")
				.put("list", list)).put("upvar", upvar);
	}

	private static JSONObject card(String fdid) throws Exception {
		return new JSONObject().put("action", new JSONObject().put("url",
				"http://j.news.service.example/v2/?#fdcommon#&c=ApiShare::getUserCard&ofdid=" + fdid));
	}

	private JSONObject json(Share share) throws Exception {
		Store.User author = store.usersById.get(share.fdid);
		JSONObject json = new JSONObject().put("id", share.id).put("fdid", share.fdid).put("name", author.name)
				.put("headid", author.head).put("content", share.content).put("images", new JSONArray(share.images))
				.put("sorttime", String.valueOf(share.time))
				.put("commenting", String.valueOf(commenting(share))).put("forwarding", String.valueOf(forwarding(share)))
				.put("appinfo", new JSONObject().put("name", share.appName).put("key", share.appKey));
		json.put("sourceshare", share.source != null ? json(share.source) : new JSONObject());
		return json;
	}
}
