/*
 * Stub backend: the im socket server (the push connection and chat relay) on an ephemeral port of
 * 127.0.0.1 that the config reply hands to the app. Speaks the framing of Frames: login checked
 * against the users and their tokens (a login from another device kicks the first with closetype 1), heartbeat
 * replies, an ack for each sent msgid, delivery of what one user sends to the users it is
 * addressed to (or to a group dialog's other members, ImApi) as action-10000 packages (kept until
 * the receiver's receipt, sent again at its next login; a push goes to the apns socket while it is
 * offline), and typing status (13 -> 10013).
 */
package com.vellania.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImServer {
	/** One client connection and the user logged in on it (null before login). */
	public final class Connection {
		final Socket socket;
		final OutputStream out;
		Store.User user;
		String udid = "";

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new BufferedOutputStream(socket.getOutputStream());
		}

		void send(byte type, JSONObject envelope) {
			try {
				byte[] frame = Frames.pack(type, envelope);
				if (user != null && slow.contains(user.fdid)) {
					Frames.write(out, Arrays.copyOf(frame, frame.length / 2));
					Thread.sleep(300);
					frame = Arrays.copyOfRange(frame, frame.length / 2, frame.length);
				}
				Frames.write(out, frame);
			} catch (IOException | InterruptedException e) {
				close();
			}
		}

		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private final Store store;
	private final ApnsServer apns;
	private final ServerSocket listener;
	/** The open, logged-in connection of each user, by fdid. */
	public final Map<String, Connection> online = new HashMap<String, Connection>();
	/** Packages not yet receipted, per receiving user, by package hash. */
	public final Map<String, Map<String, JSONObject>> pending = new HashMap<String, Map<String, JSONObject>>();
	/** Users whose chat packets are lost on the way (a bad network, as a test plays it). */
	public final Set<String> losing = new HashSet<String>();
	/** Users whose frames come in two halves, a moment apart (a slow network, as a test plays it). */
	public final Set<String> slow = new HashSet<String>();
	private int nextMid = 0;
	/** The group dialogs (ImApi), whose messages go to their members. */
	ImApi dialogs;

	private ImServer(StubServer server, ApnsServer apns, int port) throws IOException {
		this.store = server.store;
		this.apns = apns;
		listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::accept, "stub im accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts the im socket on its port (stub.im.port, else ephemeral) and names it in the config. */
	static ImServer register(StubServer server, ApnsServer apns) throws IOException {
		ImServer im = new ImServer(server, apns, server.sockets.get("im"));
		server.sockets.put("im", im.listener.getLocalPort());
		return im;
	}

	public int port() {
		return listener.getLocalPort();
	}

	private void accept() {
		while (true) {
			try {
				final Connection connection = new Connection(listener.accept());
				Thread reader = new Thread(() -> serve(connection), "stub im connection");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Connection connection) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(connection.socket.getInputStream()));
			while (true) {
				Frames.Frame frame = Frames.read(in);
				if (frame.type == 0) {
					Frames.write(connection.out, new byte[] { 3 });
					continue;
				}
				if (frame.json == null) {
					continue;
				}
				synchronized (store) {
					handle(connection, frame.json);
				}
			}
		} catch (Exception e) {
			// connection ended
		} finally {
			connection.close();
			synchronized (store) {
				if (connection.user != null && online.get(connection.user.fdid) == connection) {
					online.remove(connection.user.fdid);
				}
			}
		}
	}

	private static JSONObject envelope(long msgid) throws Exception {
		return new JSONObject().put("msgid", msgid).put("servertime", System.currentTimeMillis() / 1000)
				.put("imm", 0).put("flag", 0);
	}

	private void handle(Connection connection, JSONObject packet) throws Exception {
		int action = packet.optInt("action", -1);
		long msgid = packet.optLong("msgid");
		if (action == 0) {
			login(connection, packet);
			return;
		}
		Store.User user = connection.user;
		if (user == null) {
			return;
		}
		if ((action == 1 || action == 39) && losing.contains(user.fdid)) {
			return;
		}
		if (action == 1 || action == 39) {
			String mid = String.valueOf(++nextMid);
			JSONObject ack = new JSONObject().put("action", action).put("fdid", packet.optString("fdid"))
					.put("dialogid", packet.optString("dialogid")).put("mid", mid);
			connection.send((byte) 1, envelope(msgid).put("data", new JSONArray().put(ack)));
			for (String to : recipients(user, packet)) {
				JSONObject item = new JSONObject().put("action", 10000).put("cfdid", user.fdid)
						.put("cname", user.name).put("chead", user.head).put("name", user.name)
						.put("head", user.head).put("dialogid", packet.optString("dialogid"))
						.put("fdid", packet.optString("dialogid").length() > 0 ? "" : user.fdid)
						.put("type", packet.optInt("type")).put("content", packet.optString("content"))
						.put("mid", mid).put("time", System.currentTimeMillis() / 1000).put("isread", 0)
						.put("from", packet.optString("from"));
				deliver(to, item);
			}
		} else if (action == 13) {
			JSONObject status = new JSONObject().put("action", 10013).put("fdid", user.fdid)
					.put("dialogid", packet.optString("dialogid")).put("status", packet.optInt("status"));
			for (String to : recipients(user, packet)) {
				Connection receiver = online.get(to);
				if (receiver != null) {
					receiver.send((byte) 1, envelope(0).put("data", new JSONArray().put(status)));
				}
			}
		} else if (action == 29) {
			Map<String, JSONObject> packages = pending.get(user.fdid);
			if (packages != null) {
				packages.remove(packet.optString("packagehash"));
			}
		}
	}

	/**
	 * The users a chat packet or status goes to: the addressed user of a one-to-one chat, or the
	 * other members of a group dialog (none if the sender is not one of them).
	 */
	List<String> recipients(Store.User sender, JSONObject packet) {
		List<String> to = new ArrayList<String>();
		String dialogid = packet.optString("dialogid");
		if (dialogid.length() > 0 && dialogs != null) {
			List<String> members = dialogs.members(dialogid);
			if (members.remove(sender.fdid)) {
				to.addAll(members);
			}
			return to;
		}
		String fdid = packet.optString("fdid");
		if (store.usersById.containsKey(fdid) && !fdid.equals(sender.fdid)) {
			to.add(fdid);
		}
		return to;
	}

	/**
	 * Queues one item for a user as a package that needs a receipt, and sends it now if the user
	 * is online; otherwise a push goes to the user's apns connection.
	 */
	void deliver(String to, JSONObject item) throws Exception {
		String hash = "p" + store.newId();
		JSONObject pack = envelope(0).put("packagehash", hash).put("data", new JSONArray().put(item));
		Map<String, JSONObject> packages = pending.get(to);
		if (packages == null) {
			packages = new LinkedHashMap<String, JSONObject>();
			pending.put(to, packages);
		}
		packages.put(hash, pack);
		Connection receiver = online.get(to);
		if (receiver != null) {
			receiver.send((byte) 4, pack);
		} else if (item.optInt("action") == 10000) {
			apns.push(to, item.optString("cname") + ":" + text(item));
		}
	}

	private static String text(JSONObject item) {
		if (item.optInt("type") == 0) {
			try {
				return new JSONObject(item.optString("content")).optString("text");
			} catch (Exception e) {
				return item.optString("content");
			}
		}
		return item.optString("content");
	}

	private void login(Connection connection, JSONObject packet) throws Exception {
		Store.User user = store.users.get(packet.optString("username"));
		if (user == null || user.token == null || !user.token.equals(packet.optString("password"))
				|| !user.fdid.equals(packet.optString("fdid"))) {
			// The client stops on closetype 2 and closes the connection itself.
			connection.send((byte) 1, envelope(-1).put("closetype", 2));
			return;
		}
		Connection before = online.get(user.fdid);
		if (before != null && before != connection) {
			if (before.udid.equals(packet.optString("udid"))) {
				// The same device connected again: its old connection is dropped.
				before.close();
			} else {
				// Another device: the kicked client stops on closetype 1 and closes the
				// connection itself.
				before.send((byte) 1, envelope(0).put("closetype", 1));
			}
		}
		connection.user = user;
		connection.udid = packet.optString("udid");
		online.put(user.fdid, connection);
		Map<String, JSONObject> packages = pending.get(user.fdid);
		int queued = packages == null ? 0 : packages.size();
		JSONObject ok = new JSONObject().put("action", 0).put("loginkey", "k" + user.fdid + user.token.substring(0, 6))
				.put("queuecount", queued);
		connection.send((byte) 1, envelope(-1).put("data", new JSONArray().put(ok)));
		if (packages != null) {
			for (JSONObject pack : packages.values()) {
				connection.send((byte) 4, pack);
			}
		}
	}
}
