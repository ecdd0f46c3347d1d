/*
 * Stub backend: the apns socket server (system pushes) on an ephemeral port of 127.0.0.1 that the
 * config reply hands to the app. Speaks the framing of Frames: login checked against the users and
 * their tokens (a login from another device kicks the first with closetype 1), heartbeat replies, and pushes
 * (action 10000: type, alert, title, packagename, parameters, appkey) to a user's open connection,
 * which the im server sends while that user has no im connection.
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
import java.util.HashMap;
import java.util.Map;

public final class ApnsServer {
	private final Store store;
	private final ServerSocket listener;
	/** The open, logged-in connection of each user, by fdid. */
	public final Map<String, Socket> online = new HashMap<String, Socket>();
	private final Map<Socket, OutputStream> outs = new HashMap<Socket, OutputStream>();
	private final Map<Socket, String> udids = new HashMap<Socket, String>();

	private ApnsServer(StubServer server, int port) throws IOException {
		this.store = server.store;
		listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::accept, "stub apns accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts the apns socket on its port (stub.apns.port, else ephemeral) and names it in the config. */
	static ApnsServer register(StubServer server) throws IOException {
		ApnsServer apns = new ApnsServer(server, server.sockets.get("apns"));
		server.sockets.put("apns", apns.listener.getLocalPort());
		return apns;
	}

	public int port() {
		return listener.getLocalPort();
	}

	private void accept() {
		while (true) {
			try {
				final Socket socket = listener.accept();
				Thread reader = new Thread(() -> serve(socket), "stub apns connection");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		String fdid = null;
		try {
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			synchronized (store) {
				outs.put(socket, out);
			}
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				Frames.Frame frame = Frames.read(in);
				if (frame.type == 0) {
					Frames.write(out, new byte[] { 3 });
				} else if (frame.json != null && frame.json.optInt("action", -1) == 0) {
					synchronized (store) {
						fdid = login(socket, out, frame.json);
					}
				}
			}
		} catch (Exception e) {
			// connection ended
		} finally {
			close(socket);
			synchronized (store) {
				outs.remove(socket);
				udids.remove(socket);
				if (fdid != null && online.get(fdid) == socket) {
					online.remove(fdid);
				}
			}
		}
	}

	private static JSONObject envelope(long msgid) throws Exception {
		return new JSONObject().put("msgid", msgid).put("servertime", System.currentTimeMillis() / 1000).put("flag", 0);
	}

	private String login(Socket socket, OutputStream out, JSONObject packet) throws Exception {
		Store.User user = store.users.get(packet.optString("username"));
		if (user == null || user.token == null || !user.token.equals(packet.optString("password"))
				|| !user.fdid.equals(packet.optString("fdid"))) {
			// The client stops on closetype 2 and closes the connection itself.
			Frames.write(out, Frames.pack((byte) 1, envelope(-1).put("closetype", 2)));
			return null;
		}
		Socket before = online.get(user.fdid);
		if (before != null && before != socket) {
			if (packet.optString("udid").equals(udids.get(before))) {
				// The same device connected again: its old connection is dropped.
				close(before);
			} else {
				// Another device: the kicked client stops on closetype 1 and closes the
				// connection itself.
				Frames.write(outs.get(before), Frames.pack((byte) 1, envelope(0).put("closetype", 1)));
			}
		}
		online.put(user.fdid, socket);
		udids.put(socket, packet.optString("udid"));
		JSONObject ok = new JSONObject().put("action", 0).put("loginkey", "a" + user.fdid);
		Frames.write(out, Frames.pack((byte) 1, envelope(-1).put("data", new JSONArray().put(ok))));
		return user.fdid;
	}

	/** Sends a chat alert (push type 1) for this app to the user's apns connection, if open. */
	void push(String fdid, String alert) throws Exception {
		Socket socket = online.get(fdid);
		if (socket == null) {
			return;
		}
		JSONObject push = new JSONObject().put("action", 10000).put("type", 1).put("alert", alert).put("title", "")
				.put("packagename", "com.vellania.funchat").put("parameters", "").put("appkey", "");
		try {
			Frames.write(outs.get(socket), Frames.pack((byte) 1, envelope(0).put("data", new JSONArray().put(push))));
		} catch (IOException e) {
			close(socket);
		}
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
