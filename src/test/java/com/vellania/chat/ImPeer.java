package com.vellania.chat;

import com.vellania.host.Host;
import com.vellania.stub.Store;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** The other user in a chat test: a plain socket client on the stub's im socket. */
final class ImPeer {
	final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;

	ImPeer(int port, Store.User user) throws Exception {
		socket = new Socket("127.0.0.1", port);
		socket.setSoTimeout(15000);
		in = new DataInputStream(socket.getInputStream());
		out = socket.getOutputStream();
		send(new JSONObject().put("msgid", -1).put("action", 0).put("fdid", user.fdid)
				.put("username", user.ccode + user.account).put("password", user.token).put("name", user.name));
	}

	void send(JSONObject json) throws Exception {
		byte[] payload = json.toString().getBytes(StandardCharsets.UTF_8);
		out.write(ByteBuffer.allocate(14 + payload.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) 1)
				.putInt(0xFFFEFDFC).putInt(payload.length + 5).put((byte) 0).put(payload).putInt(0xFCFDFEFF).array());
		out.flush();
	}

	/** Sends a text to a user as the app does (action 1, content {"text"}). */
	void say(String fdid, long msgid, String text) throws Exception {
		send(new JSONObject().put("msgid", msgid).put("action", 1).put("fdid", fdid).put("dialogid", "")
				.put("type", 0).put("content", new JSONObject().put("text", text).toString()));
	}

	/**
	 * The next envelope whose first item has this action; receipts packages on the way. The main
	 * looper runs while nothing has come, so the app goes on sending meanwhile.
	 */
	JSONObject next(int action) throws Exception {
		while (true) {
			for (long end = System.currentTimeMillis() + 15000; in.available() == 0 && System.currentTimeMillis() < end;) {
				Host.idle(100);
			}
			byte type = in.readByte();
			if (type == 0 || type == 3) {
				continue;
			}
			in.readInt();
			byte[] size = new byte[4];
			in.readFully(size);
			byte[] body = new byte[ByteBuffer.wrap(size).order(ByteOrder.LITTLE_ENDIAN).getInt()];
			in.readFully(body);
			JSONObject envelope = new JSONObject(new String(body, 1, body.length - 5, StandardCharsets.UTF_8));
			if (envelope.has("packagehash")) {
				send(new JSONObject().put("msgid", -10).put("action", 29).put("packagehash", envelope.getString("packagehash")));
			}
			JSONObject item = envelope.has("data") ? envelope.getJSONArray("data").getJSONObject(0) : null;
			if (action < 0 ? envelope.has("closetype") : item != null && item.getInt("action") == action) {
				return action < 0 ? envelope : item;
			}
		}
	}

	void close() throws Exception {
		socket.close();
	}
}
