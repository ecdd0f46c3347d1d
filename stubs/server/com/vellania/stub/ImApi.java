/*
 * Stub backend: group dialogs (ApiIm on the im.api host). Keeps each dialog's creator, subject and
 * members, and each member's own flags (remind, ifname, ifapp); a caller who is not a member gets
 * "notmember". Changes are told to the other members as notification items (qtypes 3001001 create
 * or joined, 3001002 members added, 3001003 member gone, 3001005 subject), and the im socket fans a
 * dialog's messages out to its members (members()).
 */
package com.vellania.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImApi {
	/** One group dialog. */
	public static final class Dialog {
		public final String id;
		public final String cfdid;
		public String subject = "";
		/** Each member's own name for the group (remarksubject), by fdid. */
		public final Map<String, String> remarks = new HashMap<String, String>();
		public long time;
		/** Members by fdid, each with its own flags {remind, ifname, ifapp}. */
		public final Map<String, JSONObject> members = new LinkedHashMap<String, JSONObject>();

		public Dialog(String id, String cfdid) {
			this.id = id;
			this.cfdid = cfdid;
		}
	}

	private final StubServer server;
	public final Map<String, Dialog> dialogs = new HashMap<String, Dialog>();

	private ImApi(StubServer server) {
		this.server = server;
	}

	static ImApi register(final StubServer server) {
		final ImApi im = new ImApi(server);
		final Store store = server.store;

		server.on("ApiIm::create", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			Dialog dialog = new Dialog("d" + store.newId(), user.fdid);
			dialog.time = System.currentTimeMillis() / 1000;
			im.join(dialog, user.fdid);
			JSONArray fdids = new JSONArray(r.get("fdids"));
			for (int i = 0; i < fdids.length(); i++) {
				if (!user.friends.contains(fdids.optString(i))) {
					return StubServer.flag("notfriend");
				}
				im.join(dialog, fdids.optString(i));
			}
			im.dialogs.put(dialog.id, dialog);
			for (String fdid : dialog.members.keySet()) {
				if (!fdid.equals(user.fdid)) {
					server.notify.post(fdid, new JSONObject().put("qtype", "3001001").put("dialog", im.json(dialog, fdid)));
				}
			}
			return StubServer.success(new JSONObject().put("dialog", im.json(dialog, user.fdid)));
		});

		server.on("ApiIm::getDialogInfo", r -> {
			Dialog dialog = im.ofMember(r, store);
			if (dialog == null) {
				return StubServer.flag("notmember");
			}
			return StubServer.success(new JSONObject().put("dialog", im.json(dialog, r.get("fd_id"))));
		});

		server.on("ApiIm::getDialogList", r -> {
			Store.User user = r.user(store);
			if (user == null) {
				return StubServer.flag("auth");
			}
			JSONArray list = new JSONArray();
			for (Dialog dialog : im.dialogs.values()) {
				if (dialog.members.containsKey(user.fdid) && list.length() < Integer.parseInt(r.get("size"))) {
					list.put(new JSONObject().put("dialogid", dialog.id).put("subject", dialog.subject)
							.put("remarksubject", dialog.remarks.getOrDefault(user.fdid, "")).put("time", String.valueOf(dialog.time)));
				}
			}
			return StubServer.success(new JSONObject().put("list", list));
		});

		server.on("ApiIm::add", r -> {
			Dialog dialog = im.ofMember(r, store);
			if (dialog == null) {
				return StubServer.flag("notmember");
			}
			Store.User user = store.usersById.get(r.get("fd_id"));
			JSONArray fdids = new JSONArray(r.get("fdids"));
			JSONArray added = new JSONArray();
			for (int i = 0; i < fdids.length(); i++) {
				String fdid = fdids.optString(i);
				if (!user.friends.contains(fdid)) {
					return StubServer.flag("notfriend");
				}
				if (!dialog.members.containsKey(fdid)) {
					im.join(dialog, fdid);
					added.put(im.member(fdid));
				}
			}
			for (String fdid : dialog.members.keySet()) {
				if (fdid.equals(user.fdid)) {
					continue;
				}
				boolean isNew = false;
				for (int i = 0; i < added.length(); i++) {
					isNew |= added.getJSONObject(i).getString("fdid").equals(fdid);
				}
				server.notify.post(fdid, isNew ? new JSONObject().put("qtype", "3001001").put("dialog", im.json(dialog, fdid))
						: new JSONObject().put("qtype", "3001002").put("dialogid", dialog.id).put("members", added));
			}
			return StubServer.success(new JSONObject().put("dialog", im.json(dialog, user.fdid)));
		});

		server.on("ApiIm::kick", r -> {
			Dialog dialog = im.ofMember(r, store);
			if (dialog == null) {
				return StubServer.flag("notmember");
			}
			String fdid = r.get("fdid");
			if (!dialog.members.containsKey(fdid)) {
				return StubServer.flag("fail");
			}
			im.leave(dialog, fdid, r.get("fd_id"));
			return StubServer.success(new JSONObject().put("dialog", im.json(dialog, r.get("fd_id"))));
		});

		server.on("ApiIm::setDialogSubject", r -> {
			Dialog dialog = im.ofMember(r, store);
			if (dialog == null) {
				return StubServer.flag("notmember");
			}
			dialog.subject = r.get("subject");
			for (String fdid : dialog.members.keySet()) {
				if (!fdid.equals(r.get("fd_id"))) {
					server.notify.post(fdid, new JSONObject().put("qtype", "3001005").put("dialogid", dialog.id).put("subject", dialog.subject));
				}
			}
			return StubServer.success(new JSONObject().put("subject", dialog.subject));
		});

		for (final String flag : new String[] { "remind", "ifname", "ifapp" }) {
			String method = flag.equals("remind") ? "setDialogRemind" : flag.equals("ifname") ? "setShowName" : "setShowApp";
			server.on("ApiIm::" + method, r -> {
				Dialog dialog = im.ofMember(r, store);
				if (dialog == null) {
					return StubServer.flag("notmember");
				}
				JSONObject flags = dialog.members.get(r.get("fd_id"));
				flags.put(flag, r.get(flag).equals("1") ? "1" : "0");
				return StubServer.success(new JSONObject().put(flag, flags.getString(flag)));
			});
		}

		server.on("ApiIm::delDialog", r -> {
			Dialog dialog = im.ofMember(r, store);
			if (dialog == null) {
				return StubServer.flag("notmember");
			}
			im.leave(dialog, r.get("fd_id"), r.get("fd_id"));
			return StubServer.success(new JSONObject());
		});
		server.im.dialogs = im;
		return im;
	}

	/** The fdids of a dialog's members, or an empty list for an unknown dialog. */
	public List<String> members(String dialogId) {
		Dialog dialog = dialogs.get(dialogId);
		return dialog == null ? new ArrayList<String>() : new ArrayList<String>(dialog.members.keySet());
	}

	/** The dialog the request names, if the asking user is signed in and one of its members. */
	private Dialog ofMember(StubServer.Request r, Store store) {
		Store.User user = r.user(store);
		Dialog dialog = dialogs.get(r.get("dialogid"));
		return user == null || dialog == null || !dialog.members.containsKey(user.fdid) ? null : dialog;
	}

	public void join(Dialog dialog, String fdid) throws Exception {
		dialog.members.put(fdid, new JSONObject().put("remind", "1").put("ifname", "1").put("ifapp", "1"));
	}

	/** Takes a member out (left or kicked by another member) and tells the members who remain. */
	private void leave(Dialog dialog, String fdid, String by) throws Exception {
		dialog.members.remove(fdid);
		for (String member : dialog.members.keySet()) {
			if (!member.equals(by)) {
				server.notify.post(member, new JSONObject().put("qtype", "3001003").put("dialogid", dialog.id).put("fdid", fdid));
			}
		}
		if (dialog.members.isEmpty()) {
			dialogs.remove(dialog.id);
		}
	}

	/** A member as the app reads it: {fdid, head, name{name, remark}}. */
	private JSONObject member(String fdid) throws Exception {
		Store.User user = server.store.usersById.get(fdid);
		return new JSONObject().put("fdid", fdid).put("head", user.head)
				.put("name", new JSONObject().put("name", user.name).put("remark", ""));
	}

	/** The dialog as one member sees it (that member's flags). */
	private JSONObject json(Dialog dialog, String fdid) throws Exception {
		JSONArray members = new JSONArray();
		for (String member : dialog.members.keySet()) {
			members.put(member(member));
		}
		JSONObject flags = dialog.members.get(fdid);
		return new JSONObject().put("dialogid", dialog.id).put("cfdid", dialog.cfdid).put("subject", dialog.subject)
				.put("remarksubject", dialog.remarks.getOrDefault(fdid, "")).put("members", members).put("remind", flags.getString("remind"))
				.put("ifname", flags.getString("ifname")).put("ifapp", flags.getString("ifapp"));
	}
}
