/*
 * Downloads one file over a plain TCP socket in three exchanges: a session request packed by
 * prepareRequest, a loop in download that pulls the file block by block and writes each block at
 * its offset, and an auth packet carrying the finished file's MD5. Each packet goes out through
 * PacketCodec.packPacket, and each reply is parsed by hand with the same framing. Calls must run
 * connect, then prepareRequest, then download, because connect clears any prepared request.
 * Results reach the caller through the return value and the DownloadListener.
 */
package com.vellania.socket.pushmodel;

import com.vellania.core.CommonClass;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.socket.chatmodel.DialogInfo;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Locale;

public class FileDownloadClient {

	String host = null;
	int port = 0;
	Socket socket;
	long msgId = 0;
	DownloadListener listener = null;
	/**
	 * Packed session request built by prepareRequest. disconnect drops it, so it must be rebuilt
	 * after every connect.
	 */
	byte[] requestPacket = null;
	/**
	 * Stays false until requestSession succeeds. download uses it to send the session request once
	 * before it pulls any blocks.
	 */
	boolean requestSent = false;
	long fileSize = 0;
	/**
	 * The finished file's uppercased MD5 must equal this hash. It is also sent in every block
	 * request.
	 */
	String expectedMd5 = null;
	String localPath = null;

	/**
	 * Type and subtype pairs for the three exchanges: session request 1/2, block pull 2/3 and
	 * final auth 3/4. Each reply must echo the same pair to count as success.
	 */
	int requestType = 1;
	int responseType = 2;
	int authType = 3;
	int requestSubType = 2;
	int responseSubType = 3;
	int authSubType = 4;

	/**
	 * Filled from the session reply and echoed in every block and auth packet. A block reply
	 * carrying other values is not written to the file.
	 */
	int sessionId = 0;
	/**
	 * Running total of bytes received, taken from each block reply and sent back in the next pull
	 * so the server knows where to continue.
	 */
	long downloadedSize = 0;
	int serverId = 0;
	int retryCount = 0;
	int lastError = 0;
	int fileKind = 0;
	
	
	/**
	 * Sends the computed hash and returns true only if the reply echoes type 3, subtype 4 and
	 * result byte 0. Any mismatch or IOException gives false. The body is type, subtype,
	 * sessionId, serverId, hash length and hash bytes, so a 32-byte hash makes a 52-byte body.
	 */
	private boolean sendAuth(String keymd5){
		
		byte[] keyBuffer = keymd5.getBytes();
		
		int bufferLen = 20 + keyBuffer.length;
		byte[] buffer = new byte[bufferLen];
		
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(authType)), 0, buffer, 0, 4);
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(authSubType)), 0, buffer, 4, 4);
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(sessionId)), 0, buffer, 8, 4);
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(serverId)), 0, buffer, 12, 4);
		
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(keyBuffer.length)), 0, buffer, 16, 4);
		System.arraycopy(keyBuffer, 0, buffer, 20, keyBuffer.length);
		
		int size = 20 + keyBuffer.length;
		
		byte[] compressedBody = PacketCodec.packPacket(
				PacketCodec.TYPE_COMPRESSED, buffer);
		
		boolean authSucc = false;
		
		try {
			InputStream is = socket.getInputStream();
			OutputStream os = socket.getOutputStream();

			os.write(compressedBody);
			os.flush();

			// Replies are read in this order: one byte that must be 1, a 4-byte leading marker, a
			// 4-byte length covering the status byte and body, then len - 1 body bytes whose last
			// four hold a trailing marker.
			byte[] header = PacketCodec.readFully(is, 1);

			if (header[0] == 1) {
				byte[] tmpHeader = PacketCodec.readFully(is, 4);
				tmpHeader = CommonClass.LitteEndian_BigEndian(tmpHeader);
				int magicNum = CommonClass.bytes2int(tmpHeader);
				if (magicNum == -66052) {
					byte[] data = PacketCodec.readFully(is, 4);
					data = CommonClass.LitteEndian_BigEndian(data);
					int len = CommonClass.bytes2int(data);

					// len must exceed 4 so the body can still hold the trailing marker read at
					// offset len - 5.
					if (len > 4) {
						byte[] zipStatus = PacketCodec.readFully(is, 1);
						byte[] body = PacketCodec.readFully(is, len - 1);
						int magicEnd = PacketCodec.readInt(body, len - 1 - 4);
						// At least 9 body bytes are needed to read the type, the subtype and the
						// result byte at offset 8.
						if (magicEnd == -50462977 && body.length >= 9) {
							int reqType = PacketCodec.readInt(body, 0);
							int subType = PacketCodec.readInt(body, 4);
							byte terminatorCode = body[8];
							if (authType == reqType && authSubType == subType
									&& terminatorCode == 0) {
								
								authSucc = true;

							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return authSucc;
	}

	/**
	 * Sends the prepared requestPacket. When the reply echoes type 1, subtype 2 and result 0, it
	 * stores the session id from body offset 9 and the server id from offset 13. It returns false
	 * on any mismatch or IOException.
	 */
	private boolean requestSession() {
		boolean sessionRet = false;
		try {
			// 发请求
			InputStream is = socket.getInputStream();
			OutputStream os = socket.getOutputStream();

			os.write(requestPacket);
			os.flush();

			byte[] header = PacketCodec.readFully(is, 1);

			if (header[0] == 1) {
				byte[] tmpHeader = PacketCodec.readFully(is, 4);
				tmpHeader = CommonClass.LitteEndian_BigEndian(tmpHeader);
				int magicNum = CommonClass.bytes2int(tmpHeader);
				if (magicNum == -66052) {
					byte[] data = PacketCodec.readFully(is, 4);
					data = CommonClass.LitteEndian_BigEndian(data);
					int len = CommonClass.bytes2int(data);

					if (len > 4) {
						byte[] zipStatus = PacketCodec.readFully(is, 1);
						byte[] body = PacketCodec.readFully(is, len - 1);
						int magicEnd = PacketCodec.readInt(body, len - 1 - 4);
						// 17 bytes cover the type, subtype, result byte and the two ids.
						if (magicEnd == -50462977 && body.length >= 17) {
							int reqType = PacketCodec.readInt(body, 0);
							int subType = PacketCodec.readInt(body, 4);
							byte terminatorCode = body[8];
							if (requestType == reqType
									&& requestSubType == subType
									&& terminatorCode == 0) {
								sessionId = PacketCodec.readInt(body, 9);
								serverId = PacketCodec.readInt(body, 13);
								sessionRet = true;

							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sessionRet;
	}

	public String getLocalPath() {
		return this.localPath;
	}

	/**
	 * Resets the per-download state and packs the session request. Each string is written as a
	 * 4-byte length followed by its getBytes() bytes, and the buffer is sized in headLen first, so
	 * the writes must follow the same field order. Example: userId "ab", no dialog, filename "f",
	 * sender "s", a 32-byte hash and thumbnail "t" give 14 + 12 + 8 + 10 + 16 + 41 = 101 bytes,
	 * which is exactly where index ends.
	 */
	public void prepareRequest(long msgId, String userId, String filename,
			DialogInfo dialog, String sender, int messageId, int type,
			long fileSize, String fileHash, String thumbnail) {
		requestSent = false;
		this.msgId = msgId;
		this.fileSize = fileSize;
		this.expectedMd5 = fileHash;
		downloadedSize = 0;
		fileKind = type;
		
		// Type 2 goes under the image path with a .thumb suffix. Every other type, 3 included,
		// goes under the audio path. The thumbnail argument names the file.
		if (fileKind == 2)
			this.localPath = ChatConstants.buildImagePath("down_"+thumbnail + ".thumb");
		else if (fileKind == 3)
			this.localPath = ChatConstants.buildAudioPath("down_"+thumbnail);
		else
			this.localPath = ChatConstants.buildAudioPath("down_"+thumbnail);
		this.fileKind = type;
		

		int headLen = 0;

		// A userId adds its bytes plus the type, subtype and its length field. Without it, only
		// those three fixed ints are counted.
		if (userId != null) {
			headLen += userId.getBytes().length + 4 + 4 + 4; // (req type,
																// subtype,
																// len,
																// content)
		} else {
			headLen += 4 + 4 + 4; // (req type,subtype,len)
		}

		// With a dialog, dialogId and fdid each add a length field plus their bytes (just the
		// field when null), and one more zero int follows. Without a dialog, three zero ints are
		// reserved.
		if (dialog != null) {
			if (dialog.dialogId != null) {
				headLen += dialog.dialogId.getBytes().length + 4 + 0;
			} else {
				headLen += 4;
			}
			if (dialog.fdid != null) {
				headLen += dialog.fdid.getBytes().length + 4;
			} else {
				headLen += 4;
			}
			headLen += 4;
		} else {
			headLen += 4 + 4 + 4;
		}

		// two reserved 4-byte slots around the first field
		headLen += 8;
		headLen += 4 + filename.getBytes().length + 4
				+ sender.getBytes().length;
		headLen += 4 + 4 + 8; // (messageId,type,filesize)
		headLen += 4 + fileHash.getBytes().length + 4
				+ thumbnail.getBytes().length;
		byte[] buffer = new byte[headLen];

		// Offsets 8 to 11 stay zero, and field data starts at 12.
		System.arraycopy(
				CommonClass.LitteEndian_BigEndian(CommonClass
						.int2bytes(requestType)), 0, buffer, 0, 4);
		System.arraycopy(
				CommonClass.LitteEndian_BigEndian(CommonClass
						.int2bytes(requestSubType)), 0, buffer, 4, 4);

		int index = 12;
		if (userId != null) {
			byte[] userIdBytes = userId.getBytes();
			System.arraycopy(
					CommonClass.LitteEndian_BigEndian(CommonClass
							.int2bytes(userIdBytes.length)), 0, buffer, index, 4);
			index += 4;
			System.arraycopy(userIdBytes, 0, buffer, index, userIdBytes.length);
			index += userIdBytes.length;
			// Skips the zero slot after userId, one of the two reserved ints counted in headLen.
			index += 4;
		} else {
			// With no userId, both its length field and the slot after it stay zero.
			index += 4 + 4;
		}

		byte[] namebyte = filename.getBytes();
		System.arraycopy(
				CommonClass.LitteEndian_BigEndian(CommonClass
						.int2bytes(namebyte.length)), 0, buffer, index, 4);
		index += 4;
		System.arraycopy(namebyte, 0, buffer, index, namebyte.length);
		index += namebyte.length;

		byte[] sendbyte = sender.getBytes();
		System.arraycopy(
				CommonClass.LitteEndian_BigEndian(CommonClass
						.int2bytes(sendbyte.length)), 0, buffer, index, 4);
		index += 4;
		System.arraycopy(sendbyte, 0, buffer, index, sendbyte.length);
		index += sendbyte.length;

		if (dialog != null) {
			if (dialog.dialogId != null) {
				byte[] dialogidbyte = dialog.dialogId.getBytes();
				System.arraycopy(
						CommonClass.LitteEndian_BigEndian(CommonClass
								.int2bytes(dialogidbyte.length)), 0, buffer,
						index, 4);
				index += 4;
				System.arraycopy(dialogidbyte, 0, buffer, index,
						dialogidbyte.length);
				index += dialogidbyte.length;
			} else {
				// A null dialogId leaves a zero length field and writes no bytes.
				index += 4;
			}

			if (dialog.fdid != null) {
				byte[] dialogfrombyte = dialog.fdid.getBytes();
				System.arraycopy(
						CommonClass.LitteEndian_BigEndian(CommonClass
								.int2bytes(dialogfrombyte.length)), 0, buffer,
						index, 4);
				index += 4;
				System.arraycopy(dialogfrombyte, 0, buffer, index,
						dialogfrombyte.length);
				index += dialogfrombyte.length;
			} else {
				index += 4;
			}

			// Trailing zero int of the dialog section.
			index += 4;

		} else {
			index += 4 + 4 + 4;
		}

		System.arraycopy(
				CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(messageId)), 0,
				buffer, index, 4);
		index += 4;
		System.arraycopy(
				CommonClass.LitteEndian_BigEndian(CommonClass
						.int2bytes(fileKind)), 0, buffer, index, 4);
		index += 4;
		// fileSize takes eight bytes and is the only long in the request.
		System.arraycopy(
				CommonClass.LitteEndian_BigEndian(CommonClass
						.long2Byte(fileSize)), 0, buffer, index, 8);
		index += 8;

		byte ltmp[] = fileHash.getBytes();
		System.arraycopy(
				CommonClass.LitteEndian_BigEndian(CommonClass
						.int2bytes(ltmp.length)), 0, buffer, index, 4);
		index += 4;
		System.arraycopy(ltmp, 0, buffer, index, ltmp.length);
		index += ltmp.length;

		byte[] tmpb = thumbnail.getBytes();
		System.arraycopy(
				CommonClass.LitteEndian_BigEndian(CommonClass
						.int2bytes(tmpb.length)), 0, buffer, index, 4);
		index += 4;
		System.arraycopy(tmpb, 0, buffer, index, tmpb.length);
		index += tmpb.length;

		// The packed request is kept here and sent later by requestSession.
		byte[] compressedBody = PacketCodec.packPacket(
				PacketCodec.TYPE_COMPRESSED, buffer);
		requestPacket = compressedBody;
	}

	public void setListener(DownloadListener l) {
		listener = l;
	}

	/**
	 * Closes any previous socket first, then opens a blocking connection. It returns false instead
	 * of throwing when the connection fails. Because disconnect also clears requestPacket,
	 * prepareRequest must run after this call.
	 */
	public boolean connect(String host, int port) {
		this.host = host;
		this.port = port;
		disconnect();
		try {
			socket = new Socket(this.host, this.port);
			LogUtil.logVerbose("DownloadFile",
					"DownloadFileClient is created! site:" + this.host
							+ " port:" + this.port);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Runs the whole transfer on the calling thread. It returns true only when the file's MD5
	 * matches and the auth reply succeeds. Each failure path calls listener.onFailure and ends the
	 * loop. Too little free storage calls onTimeout without using the socket.
	 */
	public boolean download() {
		boolean result = false;
		boolean finish = false;
		
		// Free space must be strictly greater than the expected size.
		if(VellaniaUtils.getAvailableStorage()>fileSize) {
			while (!finish) {
				// The first pass sends the session request. On success, continue restarts the loop
				// so the next pass pulls the first block.
				if (!requestSent) {
					requestSent = requestSession();
					if (!requestSent) {
						LogUtil.logVerbose("requese download file Response:", "请求下载失败.");
						if (listener != null) {
							listener.onFailure(msgId);
						}
						finish = true;
						break;
					}else{
						LogUtil.logVerbose("requese download file Response:", "请求下载完成.");
						continue;
					}
				} else {
					try {
						// The pull request body is type 2, subtype 3, sessionId, serverId, hash
						// length and bytes, then the 8-byte downloadedSize. A 32-byte hash gives
						// 60 bytes.
						int bodyLen = 4 + 4 + 4 + 4 + 4 + expectedMd5.getBytes().length + 8;
						byte[] buffer = new byte[bodyLen];
						int index = 0;
						
						System.arraycopy(
								CommonClass.LitteEndian_BigEndian(CommonClass
										.int2bytes(responseType)), 0, buffer, index,
								4);
						index += 4;
						System.arraycopy(
								CommonClass.LitteEndian_BigEndian(CommonClass
										.int2bytes(responseSubType)), 0, buffer, index,
								4);
						index += 4;
						System.arraycopy(
								CommonClass.LitteEndian_BigEndian(CommonClass
										.int2bytes(sessionId)), 0, buffer, index, 4);
						index += 4;
						System.arraycopy(
								CommonClass.LitteEndian_BigEndian(CommonClass
										.int2bytes(serverId)), 0, buffer, index, 4);
						index += 4;
						
						//md5
						byte[] byteMd5 = expectedMd5.getBytes();
						System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass
								.int2bytes(byteMd5.length)), 0, buffer, index, 4);
						index += 4;
						System.arraycopy(byteMd5, 0, buffer, index, byteMd5.length);
						index += byteMd5.length;
						
						//downloadedSize
						System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.long2Byte(downloadedSize)), 0, buffer, index, 8);
						index += 8;
						
						byte[] compressedBody = PacketCodec.packPacket(
								PacketCodec.TYPE_COMPRESSED, buffer);
						
						InputStream is = socket.getInputStream();
						OutputStream os = socket.getOutputStream();

						os.write(compressedBody);
						os.flush();

						byte[] header = PacketCodec.readFully(is, 1);

						if (header[0] == 1) {
							byte[] tmpHeader = PacketCodec.readFully(is, 4);
							tmpHeader = CommonClass
									.LitteEndian_BigEndian(tmpHeader);
							int magicNum = CommonClass.bytes2int(tmpHeader);
							if (magicNum == -66052) {
								byte[] data = PacketCodec.readFully(is, 4);
								data = CommonClass.LitteEndian_BigEndian(data);
								int len = CommonClass.bytes2int(data);

								if (len > 4) {
									byte[] zipStatus = PacketCodec.readFully(
											is, 1);
									byte[] body = PacketCodec.readFully(is,
											len - 1);
									int magicEnd = PacketCodec.readInt(body,
											len - 1 - 4);
									if (magicEnd == -50462977) {
										int reqType = PacketCodec.readInt(body,
												0);
										int subType = PacketCodec.readInt(body,
												4);
										byte terminatorCode = body[8];
										if (responseType == reqType
												&& responseSubType == subType
												&& terminatorCode == 0) {
											int tmpSessionId = PacketCodec
													.readInt(body, 9);
											int tmpServerId = PacketCodec
													.readInt(body, 13);

											long remainderSize = 0;
											
											
											
											// Only a reply for the current session and server is
											// written to the file.
											if (tmpServerId == serverId
													&& tmpSessionId == sessionId) {
												// The block reply layout after the ids is the
												// running total at 17, the block length at 25, the
												// block bytes from 29, then an 8-byte remaining
												// count.
												downloadedSize = PacketCodec
														.readLong(body, 17);
												int curSize = PacketCodec
														.readInt(body, 25);
												// Rejects a negative length, a block that leaves no
												// room for the 8-byte remaining count, or a running
												// total smaller than the block, which would give a
												// negative seek offset.
												if (curSize < 0
														|| curSize > body.length - 29 - 8
														|| downloadedSize < curSize) {
													throw new IOException("invalid data block size");
												}
												byte[] tmpData = new byte[curSize];
												System.arraycopy(body, 29,
														tmpData, 0, curSize);
												int tmpIndex = 29 + curSize;
												RandomAccessFile file = null;
												try {
													file = new RandomAccessFile(
															VellaniaUtils.stripSdcardPrefix(localPath), "rw");
													// The running total already includes this block, so
													// the block is written at total minus its length.
													// For example, a total of 4096 with a 1024-byte
													// block goes to offset 3072.
													file.seek(downloadedSize
															- curSize);
													file.write(tmpData);

													file.close();
												} catch (Exception e) {
													e.printStackTrace();
													// Rethrown so the outer catch reports failure.
													// finally closes the file again however the write
													// ends.
													throw e;
												} finally {
													if (file != null) {
														try {
															file.close();
														} catch (IOException ce) {
															ce.printStackTrace();
														}
													}
												}

												remainderSize = PacketCodec
														.readLong(body,
																tmpIndex);
												tmpIndex += 8;

												if (listener != null) {
													// Percentage of the expected size; 512 of 2048 bytes
													// gives 25.0.
													float progress = ((float) downloadedSize / (float) fileSize) * 100;
													listener.onProgress(msgId,
															progress);
												}

											}
											LogUtil.logVerbose("downloadfile Response:",
															"have download:"
															+ downloadedSize
															+ ", remain size:"
															+ remainderSize
															+ ", result:"
															+ terminatorCode);
											
											
											// 下载完成；
											if (remainderSize == 0) {
												// Zero remaining bytes ends the loop. If the file
												// length differs from the running total, it waits
												// 200 ms once before hashing.
												long len2 = VellaniaUtils
														.getFile(localPath).length();
												if(len2!=downloadedSize) {
													Thread.sleep(200);
													LogUtil.logVerbose("downloadfile length:", ""+len2);
												}
												
												
												// The file's MD5 is uppercased with the default
												// locale before the comparison, so expectedMd5 must
												// be uppercase to match. The auth packet is sent
												// even when the hashes differ.
												String md5 = FileMd5Helper
														.getInstance()
														.fileMd5(localPath);
												md5=md5.toUpperCase(Locale.getDefault());
												boolean authResult = sendAuth(md5);
												
												if (md5.equals(expectedMd5) && authResult) {
													if (listener != null) {
														listener.onSuccess(
																msgId,
																fileKind,
																localPath);
													}

													result = true;
												} else {
													if (listener != null) {
														listener.onFailure(msgId);
													}
												}
												finish = true;
											}

										} else {
											if (listener != null) {
												listener.onFailure(msgId);
											}
											LogUtil.logVerbose("下载失败",
													"数据包类型不对【不是1】：" + header[0]);
											finish = true;
										}
									} else {
										if (listener != null) {
											listener.onFailure(msgId);
										}
										LogUtil.logVerbose("下载失败", "包尾错误");
										finish = true;
									}
								}
							}
						} else {
							if (listener != null) {
								listener.onFailure(msgId);
							}
							LogUtil.logVerbose("下载失败", "数据包类型不对【不是1】："
									+ header[0]);
							finish = true;
						}
					} catch (Exception e) {
						// Any exception, including the block-size check and file write errors,
						// reports failure and stops the loop.
						if (listener != null) {
							listener.onFailure(msgId);
						}
						LogUtil.logVerbose("下载失败", "有异常抛出" + e.toString());
						finish = true;
					}
				}
			}
			
			LogUtil.logVerbose("下载","返回下载状态："+result);
		} else {
			if (listener != null) {
				listener.onTimeout(msgId);
			}
		}
		
		return result;
	}

	/**
	 * Closes the streams and the socket and forgets the prepared request. If closing throws,
	 * socket stays set.
	 */
	public void disconnect() {
		if (socket != null) {
			try {
				InputStream is = socket.getInputStream();
				OutputStream os = socket.getOutputStream();
				is.close();
				os.close();
				socket.close();
				socket = null;

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (requestPacket != null) {
			requestPacket = null;
		}
	}
}
