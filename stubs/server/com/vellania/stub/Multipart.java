/*
 * Stub backend: reads a multipart/form-data body into named parts (the app builds its bodies by
 * hand with CRLF, "--boundary", a Content-Disposition header with name="...", a blank line, the
 * data, and "--boundary--" at the end).
 */
package com.vellania.stub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

final class Multipart {
	private Multipart() {
	}

	static void parse(byte[] body, String boundary, Map<String, byte[]> parts) {
		byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, marker, 0);
		while (start >= 0) {
			int headerStart = start + marker.length;
			if (headerStart + 2 <= body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
				return;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			if (headerEnd < 0) {
				return;
			}
			int next = indexOf(body, marker, headerEnd + 4);
			int dataEnd = next < 0 ? body.length : next;
			// The CRLF before the next boundary belongs to the boundary.
			if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
				dataEnd -= 2;
			}
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			int nameAt = headers.indexOf("name=\"");
			if (nameAt >= 0) {
				String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
				parts.put(name, Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd)));
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
