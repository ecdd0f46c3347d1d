package com.vellania.socket.pushmodel;

import com.vellania.core.CommonClass;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Frames push messages as described below. Every multi-byte field passes through
 * LitteEndian_BigEndian when written and again when read, so packPacket and readInt must stay in
 * step.
 */
public class PacketCodec {

	public static byte TYPE_PLAIN = (byte) 0;// 单字节消息，不包含包头，包尾
	public static byte TYPE_COMPRESSED = (byte) 1;// 带包头，包尾
	public static byte TYPE_RESERVED = (byte) 2;
	public static byte TYPE_ACK = (byte) 3;// 确认消息(Ack消息包不包含包头，包尾)
	public static byte TYPE_COMPRESSED_ALT = (byte) 4;// 带包头，包尾，与类型1处理相同

	/**
	 * Reads the 4 bytes at paramInt. Fewer than 4 bytes left there makes System.arraycopy throw
	 * IndexOutOfBoundsException.
	 */
	public static final int readInt(byte[] data, int paramInt) {
		byte[] arrayOfByte = new byte[4];
		System.arraycopy(data, paramInt, arrayOfByte, 0, 4);
		return CommonClass.bytes2int(CommonClass.LitteEndian_BigEndian(arrayOfByte));
	}

	/**
	 * Joins the "name" of each object with commas and cuts the result once it passes 8 characters.
	 * For example, "abcde" and "fgh" give "abcde,fgh" (9 characters), which returns "abcde,fg...".
	 * A null array, an empty array or an all-null array returns null.
	 */
	public static String getNameSummary(JSONArray names) {
		String tmp = null;
		for (int i = 0; names != null && i < names.length(); i++) {
			// A null entry is skipped and adds no comma.
			if (names.isNull(i)) {
				continue;
			}
			try {
				String name = CommonClass.getJsonString(names.getJSONObject(i), "name");
				if (tmp == null)
					tmp = name;
				else {
					tmp += "," + name;
				}
				if ((tmp != null) && (tmp.length() > 8))
					return tmp.substring(0, 8) + "...";
			} catch (JSONException e) {
				// An entry that is not an object lands here and is skipped; the names after it are
				// still joined.
				e.printStackTrace();
			}
		}

		return tmp;
	}

	/*************************************************************************
	 * 自定义协议，
	 * <p>
	 * message = 包头 + 包体 + 包尾；
	 * <p>
	 * 包头：如下表格，共9个字节，
	 * 
	 * <table border="1" width="100%">
	 * <tr>
	 * <td width="33%">包头类型</td>
	 * <td width="33%">MAGIC</td>
	 * <td width="34%">packagesize</td>
	 * </tr>
	 * <tr>
	 * <td>1 byte</td>
	 * <td>4 byte</td>
	 * <td>4 byte</td>
	 * </tr>
	 * </table>
	 * 
	 * <table border="1" width="100%">
	 * <tr>
	 * <td>消息类型type：</td>
	 * <td>TYPE_COMPRESSED：1</td>
	 * <td>TYPE_COMPRESSED_ALT：4</td>
	 * </tr>
	 * <tr>
	 * <td>包头</td>
	 * <td>MAGIC：</td>
	 * <td>固定字节：0xFFFEFDFC</td>
	 * </tr>
	 * <tr>
	 * <td>packagesize</td>
	 * <td>compress + 包体 + 包尾 的长度</td>
	 * <td></td>
	 * </tr>
	 * </table>
	 * 
	 * <table border="1" width="100%">
	 * <tr>
	 * <td>包体</td>
	 * <td>compress：1 byte，是否压缩。1，压缩，0：不压缩；后接包体内容</td>
	 * </tr>
	 * <tr>
	 * <td>包尾</td>
	 * <td>固定字节：0xFCFDFEFF</td>
	 * </tr>
	 * </table>
	 * <p>
	 * TYPE_PLAIN(0)、TYPE_ACK(3)为单字节消息，不包含包头，包尾。
	 * ************************************************************************/

	public static byte[] packPacket(byte tag, byte[] pData) {
		// Returns null when pData is null, so callers must check the result.
		byte[] outbuffer = null;
		if (pData != null) {
			byte[] srcbagearray = pData;
			int len = 4 + 1 + srcbagearray.length;// 包大小 = 包尾长度 + 包压缩标识长度 + 包内容长度
			// For a 3-byte body, len = 8 and the frame is 17 bytes: tag, MAGIC, size, flag, 3 body
			// bytes, trailer.
			outbuffer = new byte[9 + len];// 包头长度 + 包大小
			int offset = 0;
			outbuffer[offset] = tag; // 包头类型
			offset += 1;
			System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(0xFFFEFDFC)), 0, outbuffer,// MAGIC
					offset, 4);

			offset += 4;
			System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(len)), 0, outbuffer, offset, 4);// 包大小
			offset += 4;
			// Always sends uncompressed. The flag byte still counts toward len.
			outbuffer[offset] = 0; // 1表示压缩， 0：不压缩
			offset += 1;
			System.arraycopy(srcbagearray, 0, outbuffer, offset, srcbagearray.length);// 包体内容
			offset += srcbagearray.length;
			System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(0xFCFDFEFF)), 0, outbuffer,// 包尾
					offset, 4);
			offset += 4;

		}
		return outbuffer;
	}

	/**
	 * Blocks until exactly size bytes have arrived and throws EOFException if the stream ends
	 * first. Bytes read before that are discarded, and a size of 0 returns an empty array without
	 * reading.
	 */
	public static byte[] readFully(InputStream data, int size) throws IOException {
		byte buffer[] = new byte[size];
		int offset = 0;
		while (offset < size) {
			int count = data.read(buffer, offset, size - offset);
			if (count != -1) {
				offset += count;
			} else {
				throw new EOFException();
			}
		}

		return buffer;
	}

	/**
	 * Reads len bytes at offset as a string in the platform charset.
	 */
	public static String readString(byte[] data, int offset, int len) {
		return new String(data, offset, len);
	}

	/**
	 * Reads the 8 bytes at paramInt, in the same byte order as readInt.
	 */
	public static final long readLong(byte[] data, int paramInt) {
		byte[] arrayOfByte = new byte[8];
		System.arraycopy(data, paramInt, arrayOfByte, 0, 8);
		return CommonClass.getLong(CommonClass.LitteEndian_BigEndian(arrayOfByte));
	}
}
