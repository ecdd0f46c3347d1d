/*
 * Stub backend: the file socket server (voice and image messages) on an ephemeral port of
 * 127.0.0.1 that the config reply hands to the app. One blocking connection a transfer, type-1
 * frames (Frames) with binary bodies: little-endian [cmd u32][seq u32] then length-prefixed
 * strings and numbers. Upload: init (1/0) -> status 0 with session, offset to resume from and
 * block size, or 3 when a file with that MD5 is already kept; blocks (2/1) -> 0 next, 1 failed
 * (the finished file's MD5 differs from the one announced), 3 complete. A complete upload is kept
 * (by its uppercase MD5, with a thumbnail for images) and the receiver gets an action-10019 file
 * message through the im socket server. Download: request (1/2) by hash -> session; data (2/3)
 * from an offset -> block and bytes remaining; auth (3/4) with the client's uppercase MD5 -> 0
 * when it matches the kept file.
 */
package com.vellania.stub;

import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class FileServer {
	/** A kept file: its bytes, id and, for images, the hash of its thumbnail. */
	public static final class StoredFile {
		public final int id;
		public final byte[] data;
		public String thumbHash;
		/** Where the stub's http server serves an image ("" for voice). */
		public String url = "";

		StoredFile(int id, byte[] data) {
			this.id = id;
			this.data = data;
		}
	}

	/** An upload under way: who sends what to whom and the bytes received so far. */
	static final class Upload {
		String from;
		String key;
		String dialogId;
		String fdid;
		int type;
		long size;
		String md5;
		String filename;
		int duration;
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
	}

	static final int BLOCK = 4096;

	private final Store store;
	private final ImServer im;
	private final ServerSocket listener;
	/** Kept files by uppercase MD5 (thumbnails too). */
	public final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	/** Unfinished uploads by sender fdid and MD5. */
	final Map<String, Upload> partial = new HashMap<String, Upload>();
	/** Bytes the last upload's blocks carried (to see a resumed upload send only the rest). */
	public long lastBlockBytes;
	private int nextId = 0;

	private FileServer(StubServer server, ImServer im, int port) throws IOException {
		this.store = server.store;
		this.im = im;
		listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::accept, "stub file accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts the file socket on its port (stub.file.port, else ephemeral) and names it in the config. */
	static FileServer register(StubServer server, ImServer im) throws IOException {
		FileServer file = new FileServer(server, im, server.sockets.get("file"));
		server.sockets.put("file", file.listener.getLocalPort());
		return file;
	}

	private void accept() {
		while (true) {
			try {
				final Socket socket = listener.accept();
				Thread reader = new Thread(() -> serve(socket), "stub file connection");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** A reader of a request body: little-endian numbers and length-prefixed strings. */
	static final class Body {
		final ByteBuffer buffer;

		Body(byte[] body) {
			buffer = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
		}

		int u32() {
			return buffer.getInt();
		}

		long u64() {
			return buffer.getLong();
		}

		String string() {
			byte[] bytes = new byte[buffer.getInt()];
			buffer.get(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		}

		byte[] bytes(int length) {
			byte[] bytes = new byte[length];
			buffer.get(bytes);
			return bytes;
		}
	}

	private void serve(Socket socket) {
		Upload upload = null;
		StoredFile download = null;
		int session = 0;
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			OutputStream out = socket.getOutputStream();
			while (true) {
				Body body = new Body(readFrame(in));
				int cmd = body.u32();
				int seq = body.u32();
				ByteBuffer reply = ByteBuffer.allocate(64 + BLOCK).order(ByteOrder.LITTLE_ENDIAN).putInt(cmd).putInt(seq);
				synchronized (store) {
					if (cmd == 1 && seq == 0) {
						upload = readUpload(body);
						lastBlockBytes = 0;
						Store.User user = store.usersById.get(upload.from);
						if (user == null || user.token == null || !loginKey(user).equals(upload.key)) {
							reply.put((byte) 1);
							upload = null;
						} else if (files.containsKey(upload.md5)) {
							reply.put((byte) 3);
							partial.remove(upload.from + upload.md5);
							deliver(user, upload, files.get(upload.md5));
							upload = null;
						} else {
							Upload before = partial.get(upload.from + upload.md5);
							if (before != null && before.size == upload.size) {
								// Resumed: the bytes received before count.
								upload.received.write(before.received.toByteArray());
							}
							partial.put(upload.from + upload.md5, upload);
							session = ++nextId;
							reply.put((byte) 0).putInt(session).putInt(0).putLong(upload.received.size())
									.putInt(BLOCK).putInt(session * 7);
						}
					} else if (cmd == 2 && seq == 1 && upload != null) {
						body.u32();
						int token = body.u32();
						body.u64();
						long offset = body.u64();
						byte[] data = body.bytes(body.u32());
						if (token != session * 7 || offset != upload.received.size()) {
							reply.put((byte) 1);
						} else {
							upload.received.write(data);
							lastBlockBytes += data.length;
							if (upload.received.size() < upload.size) {
								reply.put((byte) 0).putInt(token).putLong(upload.received.size()).putInt(BLOCK);
							} else {
								partial.remove(upload.from + upload.md5);
								byte[] whole = upload.received.toByteArray();
								if (!md5(whole).equals(upload.md5)) {
									reply.put((byte) 1);
								} else {
									reply.put((byte) 3);
									deliver(store.usersById.get(upload.from), upload, keep(upload.md5, whole, upload.type));
								}
							}
						}
					} else if (cmd == 1 && seq == 2) {
						body.u32();
						String from = body.string();
						body.u32();
						body.string();
						String key = body.string();
						body.string();
						body.string();
						body.u32();
						body.u32();
						body.u32();
						body.u64();
						String hash = body.string();
						Store.User user = store.usersById.get(from);
						download = files.get(hash);
						if (user == null || user.token == null || !loginKey(user).equals(key) || download == null) {
							reply.put((byte) 1);
						} else {
							session = ++nextId;
							reply.put((byte) 0).putInt(session).putInt(download.id);
						}
					} else if (cmd == 2 && seq == 3 && download != null) {
						int sessionId = body.u32();
						int serverId = body.u32();
						body.string();
						long offset = body.u64();
						int length = (int) Math.max(0, Math.min(BLOCK, download.data.length - offset));
						reply.put((byte) 0).putInt(sessionId).putInt(serverId).putLong(offset + length).putInt(length)
								.put(download.data, (int) offset, length).putLong(download.data.length - offset - length);
					} else if (cmd == 3 && seq == 4 && download != null) {
						body.u32();
						body.u32();
						reply.put((byte) (body.string().equals(md5(download.data)) ? 0 : 1));
					} else {
						reply.put((byte) 1);
					}
				}
				byte[] bytes = new byte[reply.position()];
				reply.flip();
				reply.get(bytes);
				out.write(frame(bytes));
				out.flush();
			}
		} catch (Exception e) {
			// connection ended
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static Upload readUpload(Body body) {
		Upload upload = new Upload();
		body.u32();
		upload.from = body.string();
		body.u32();
		body.string();
		upload.key = body.string();
		upload.dialogId = body.string();
		upload.fdid = body.string();
		body.u32();
		upload.type = body.u32();
		upload.size = body.u64();
		upload.md5 = body.string();
		upload.filename = body.string();
		upload.duration = body.u32();
		return upload;
	}

	/** The login key the im socket server hands out at login (ImServer.login). */
	static String loginKey(Store.User user) {
		return "k" + user.fdid + user.token.substring(0, 6);
	}

	/** Keeps a finished file (and a thumbnail of an image) under its MD5. */
	public StoredFile keep(String md5, byte[] data, int type) throws Exception {
		StoredFile file = new StoredFile(++nextId, data);
		files.put(md5, file);
		file.thumbHash = md5;
		if (type == 2) {
			byte[] thumb = thumbnail(data);
			String id = store.newId();
			store.images.put(id, data);
			file.url = "http://i0.cdn.service.example/p/" + id + "/0/0/0";
			if (thumb != null) {
				file.thumbHash = md5(thumb);
				files.put(file.thumbHash, new StoredFile(++nextId, thumb));
			}
		}
		return file;
	}

	/** Keeps the first bytes of a file as an upload from a user that broke off there. */
	public void part(Store.User sender, byte[] data, int length) throws Exception {
		Upload upload = new Upload();
		upload.from = sender.fdid;
		upload.size = data.length;
		upload.md5 = md5(data);
		upload.received.write(data, 0, length);
		partial.put(upload.from + upload.md5, upload);
	}

	/** Keeps a file as if a user had uploaded it to another, who gets its file message (a file kept under that MD5 stays). */
	public StoredFile send(Store.User sender, String to, int type, String filename, int duration, byte[] data) throws Exception {
		Upload upload = new Upload();
		upload.dialogId = "";
		upload.fdid = to;
		upload.type = type;
		upload.md5 = md5(data);
		upload.filename = filename;
		upload.duration = duration;
		StoredFile file = files.containsKey(upload.md5) ? files.get(upload.md5) : keep(upload.md5, data, type);
		deliver(sender, upload, file);
		return file;
	}

	/** Sends the receiver of an upload its action-10019 file message through the im socket. */
	private void deliver(Store.User sender, Upload upload, StoredFile file) throws Exception {
		String dialogId = upload.dialogId;
		JSONObject packet = new JSONObject().put("fdid", upload.fdid).put("dialogid", dialogId);
		String mid = String.valueOf(file.id);
		for (String to : im.recipients(sender, packet)) {
			JSONObject item = new JSONObject().put("action", 10019).put("cfdid", sender.fdid)
					.put("cname", sender.name).put("chead", sender.head).put("name", sender.name)
					.put("head", sender.head).put("dialogid", dialogId).put("cdialogid", dialogId)
					.put("fdid", dialogId.length() > 0 ? "" : sender.fdid).put("filetype", upload.type)
					.put("fileid", file.id).put("filename", upload.filename).put("filehash", upload.md5)
					.put("filesize", file.data.length).put("smallfilehash", file.thumbHash)
					.put("smallfilesize", files.get(file.thumbHash).data.length).put("fileurl", file.url)
					.put("timeline", upload.duration).put("isdownload", 1).put("exttext", "").put("mid", mid)
					.put("time", System.currentTimeMillis() / 1000).put("isread", 0).put("from", "");
			im.deliver(to, item);
		}
	}

	/** A thumbnail of an image at most 100 pixels wide and high, JPEG; null if it can't be read. */
	static byte[] thumbnail(byte[] image) {
		try {
			BufferedImage source = ImageIO.read(new ByteArrayInputStream(image));
			if (source == null) {
				return null;
			}
			double scale = Math.min(1.0, 100.0 / Math.max(source.getWidth(), source.getHeight()));
			int w = Math.max(1, (int) (source.getWidth() * scale));
			int h = Math.max(1, (int) (source.getHeight() * scale));
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.drawImage(source, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "jpg", out);
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	/** Uppercase hex MD5, as the app computes it. */
	public static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	/** Reads one type-1 frame and returns its body (without the compress flag and trailer). */
	private static byte[] readFrame(DataInputStream in) throws IOException {
		byte type = in.readByte();
		byte[] head = new byte[8];
		in.readFully(head);
		ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		if (type != 1 || h.getInt() != Frames.MAGIC) {
			throw new IOException("bad frame");
		}
		int size = h.getInt();
		if (size < 5) {
			throw new IOException("bad size " + size);
		}
		byte[] body = new byte[size];
		in.readFully(body);
		byte[] payload = new byte[size - 5];
		System.arraycopy(body, 1, payload, 0, payload.length);
		return payload;
	}

	private static byte[] frame(byte[] payload) {
		return ByteBuffer.allocate(14 + payload.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) 1).putInt(Frames.MAGIC)
				.putInt(payload.length + 5).put((byte) 0).put(payload).putInt(Frames.TRAILER).array();
	}
}
