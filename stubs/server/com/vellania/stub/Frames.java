/*
 * Stub backend: the framing the app's sockets speak (socket/pushmodel/PacketCodec): a lone byte 0
 * (heartbeat) or 3 (heartbeat reply), or type 1/4, magic FC FD FE FF, little-endian size N,
 * compress flag, payload, trailer FF FE FD FC (N = 1 + payload + 4). Replies go uncompressed.
 */
package com.vellania.stub;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

final class Frames {
	static final int MAGIC = 0xFFFEFDFC;
	static final int TRAILER = 0xFCFDFEFF;

	private Frames() {
	}

	/** One frame read: its type and, for types 1 and 4, the JSON payload. */
	static final class Frame {
		final byte type;
		final JSONObject json;

		Frame(byte type, JSONObject json) {
			this.type = type;
			this.json = json;
		}
	}

	/** Reads the next frame; throws at the end of the stream or on a broken frame. */
	static Frame read(DataInputStream in) throws Exception {
		byte type = in.readByte();
		if (type == 0 || type == 3) {
			return new Frame(type, null);
		}
		byte[] head = new byte[8];
		in.readFully(head);
		ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		if (h.getInt() != MAGIC) {
			throw new IOException("bad magic");
		}
		int size = h.getInt();
		if (size < 5) {
			throw new IOException("bad size " + size);
		}
		byte[] body = new byte[size];
		in.readFully(body);
		if (body[0] != 0 || ByteBuffer.wrap(body, size - 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() != TRAILER) {
			throw new IOException("bad frame");
		}
		return new Frame(type, new JSONObject(new String(body, 1, size - 5, StandardCharsets.UTF_8)));
	}

	static byte[] pack(byte type, JSONObject json) {
		byte[] payload = json.toString().getBytes(StandardCharsets.UTF_8);
		ByteBuffer out = ByteBuffer.allocate(9 + 1 + payload.length + 4).order(ByteOrder.LITTLE_ENDIAN);
		out.put(type).putInt(MAGIC).putInt(1 + payload.length + 4).put((byte) 0).put(payload).putInt(TRAILER);
		return out.array();
	}

	static void write(OutputStream out, byte[] frame) throws IOException {
		synchronized (out) {
			out.write(frame);
			out.flush();
		}
	}
}
