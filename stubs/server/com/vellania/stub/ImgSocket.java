/*
 * Stub backend: the "img" socket server that the config reply names, where the app uploads the
 * pictures of a post (util/UploadFileSocket). Exchange: "image::requestup" (user, size) is answered
 * with a file id and the chunk size; each "image::up" chunk with the new offset; the last one with
 * the end flag and the image id, under which the picture is kept (Store.images) and served at the
 * i0.cdn image URLs (/p/ID/...). Unknown users (4) and pictures over MAX_SIZE (3) are refused.
 */
package com.vellania.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class ImgSocket {
	static final int MAGIC = 0xFFFEFDFC;
	static final int TAIL = 0xFCFDFEFF;
	static final int CHUNK = 16 * 1024;
	/** The largest picture the server takes. */
	static final int MAX_SIZE = 2 * 1024 * 1024;

	private ImgSocket() {
	}

	static void start(final StubServer server) throws IOException {
		// Port 0 (the default) takes a free one; the config reply names the port taken.
		final ServerSocket socket = new ServerSocket(server.sockets.get("img"), 50, InetAddress.getByName("127.0.0.1"));
		server.sockets.put("img", socket.getLocalPort());
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket client = socket.accept();
					Thread session = new Thread(() -> serve(server.store, client), "stub img session");
					session.setDaemon(true);
					session.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "stub img socket");
		accept.setDaemon(true);
		accept.start();
	}

	private static void serve(Store store, Socket client) {
		String fileId = null;
		ByteArrayOutputStream data = null;
		int size = 0;
		try (Socket s = client) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				List<byte[]> f = read(in);
				if (f == null) {
					return;
				}
				String cmd = str(f, 0);
				if (cmd.equals("image::requestup")) {
					// fields: cmd, user id, app key, "1", size, md5, local path, network
					size = Integer.parseInt(str(f, 4));
					String code;
					synchronized (store) {
						code = !store.usersById.containsKey(str(f, 1)) ? "4" : size > MAX_SIZE ? "3" : "1";
						fileId = store.newId();
					}
					data = new ByteArrayOutputStream();
					write(out, "image::requestup", code, "", fileId, code, "0", String.valueOf(CHUNK));
				} else if (cmd.equals("image::up")) {
					// fields: cmd, user id, app key, file id, size, chunk length, offset, chunk, end
					if (data == null || !str(f, 3).equals(fileId) || Integer.parseInt(str(f, 6)) != data.size()) {
						write(out, "image::up", "2");
						continue;
					}
					data.write(f.get(7));
					boolean end = data.size() >= size;
					if (!end) {
						write(out, "image::up", "1", "", fileId, String.valueOf(data.size()), String.valueOf(CHUNK), "0");
						continue;
					}
					synchronized (store) {
						store.images.put(fileId, data.toByteArray());
					}
					write(out, "image::up", "1", "", fileId, String.valueOf(data.size()), String.valueOf(CHUNK), "1", fileId);
					data = null;
				} else {
					return;
				}
			}
		} catch (IOException e) {
			// the app closed the connection
		}
	}

	/** Reads one packet as UploadFileSocket.packPacket frames it; null at the end of the stream. */
	private static List<byte[]> read(DataInputStream in) throws IOException {
		byte[] head = new byte[9];
		try {
			in.readFully(head);
		} catch (IOException e) {
			return null;
		}
		ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		if (h.getInt(1) != MAGIC) {
			return null;
		}
		byte[] body = new byte[h.getInt(5)];
		in.readFully(body);
		// body: compress flag, four zero bytes, 1, the fields, the tail
		ByteBuffer b = ByteBuffer.wrap(body, 6, body.length - 10).order(ByteOrder.LITTLE_ENDIAN);
		List<byte[]> fields = new ArrayList<byte[]>();
		while (b.remaining() >= 4) {
			byte[] field = new byte[b.getInt()];
			b.get(field);
			fields.add(field);
		}
		return fields;
	}

	private static String str(List<byte[]> fields, int i) {
		return i < fields.size() ? new String(fields.get(i), StandardCharsets.UTF_8) : "";
	}

	/** Writes one reply as UploadFileSocket.readPacket reads it. */
	private static void write(OutputStream out, String... fields) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (String field : fields) {
			byte[] bytes = field.getBytes(StandardCharsets.UTF_8);
			content.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bytes.length).array());
			content.write(bytes);
		}
		ByteBuffer packet = ByteBuffer.allocate(content.size() + 15).order(ByteOrder.LITTLE_ENDIAN);
		packet.put((byte) 1).putInt(MAGIC).putInt(content.size() + 6).put((byte) 0).put((byte) 1);
		packet.put(content.toByteArray()).putInt(TAIL);
		out.write(packet.array());
		out.flush();
	}
}
