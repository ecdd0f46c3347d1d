/*
 * Keeps one non-blocking TCP connection for push messages and turns incoming bytes into packets
 * for a callback. The constructor starts a background connect. connect opens the selector and
 * channel, reports onConnected and starts a listener thread that calls readChannel on each read.
 * readChannel splits the buffered bytes into frames, and dispatchData strips the header, flag and
 * trailer before calling onData. close stops the listener and closes the selector and channel;
 * restart closes, then reconnects if auto-reconnect is on.
 */
package com.vellania.socket.pushmodel;

import com.vellania.core.CommonClass;
import com.vellania.util.LogUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import org.apache.http.util.ByteArrayBuffer;

public class SocketClient {

	String logTag = "SocketClient2";

	Selector selector = null;
	SocketChannel channel = null;

	InetSocketAddress address = null;
	SocketCallback listener = null;
	int sessionId = -1;
	ByteBuffer writeBuffer = null;

	Thread listenerThread = null;
	
	boolean listening = false;
	/**
	 * Static, so all client instances share one last receive time.
	 */
	public static long lastReceiveTime = 0;
	/**
	 * Set by each successful send and cleared to zero by the next dispatched packet.
	 */
	long lastSendTime = 0;
	boolean autoReconnect = true;

	/**
	 * Returns before any connection exists; the attempt runs on a StartSocketThread.
	 */
	public SocketClient(String host, int port, SocketCallback cb) {
		writeBuffer = ByteBuffer.allocate(8192);
		this.listener = cb;

		this.host = host;
		this.port = port;

		startConnectThread();
	}

	/**
	 * Reads all data currently available, then parses the accumulated bytes into frames and
	 * dispatches each complete one in order. Returns false only on end of stream or an I/O error,
	 * which stops the listener.
	 */
	@SuppressWarnings("resource")
	boolean readChannel(SocketChannel aSocketChannel) {
		boolean bRet = true;

		ByteArrayBuffer tmpBuffer = new ByteArrayBuffer(8192);
		try {
			while (true) {
				ByteBuffer dst1 = ByteBuffer.allocate(1024);
				((Buffer) dst1).clear();
				int readSize = aSocketChannel.read(dst1);
				if (readSize > 0) {
					LogUtil.logVerbose(logTag, "aSocketChannel.read=>" + readSize);
					tmpBuffer.append(dst1.array(), 0, readSize);
					((Buffer) dst1).clear();
					((Buffer) dst1).flip();
				} else if (readSize == 0) {

					// Read returned zero, so the channel has nothing more for now; parse what has
					// accumulated.
					int tmpsize = tmpBuffer.length();
					byte[] tmpBufferbyte = tmpBuffer.buffer();
					int offset = 0;
					boolean tmpContinue = true;

					while (offset < tmpsize && tmpContinue) {

						byte firstbyte = tmpBufferbyte[offset];
						// Types 0 and 3 are one-byte messages without a header, so each consumes
						// one byte.
						if ((firstbyte == PacketCodec.TYPE_PLAIN) || (firstbyte == PacketCodec.TYPE_ACK)) {
							byte[] bodyData = new byte[] { firstbyte };
							offset++;
							dispatchData(bodyData);
						} else {
							int sizeoffset = offset;
							int blocksize = -1;
							// The size is read only once the 9-byte header of type, magic and size
							// is buffered; otherwise blocksize stays -1 and the frame counts as
							// incomplete.
							if (tmpsize - offset >= 1 + 4 + 4) {
								byte[] blocksize_byte = new byte[4];
								System.arraycopy(tmpBufferbyte, sizeoffset + 1 + 4, blocksize_byte, 0, 4);
								int bodysize = CommonClass.bytes2int(CommonClass
										.LitteEndian_BigEndian(blocksize_byte));
								// The break leaves tmpContinue true, so the method returns and the
								// rest of this buffer is dropped.
								if (bodysize < 0 || bodysize > Integer.MAX_VALUE - (1 + 4 + 4)) {
									LogUtil.logInfo(logTag, "块数据错误大小：" + bodysize);
									LogUtil.logVerbose(logTag, "blockdatasize error:" + bodysize);
									break;
								}
								// Example: packPacket with an 11-byte payload writes size 16
								// (flag, payload and 4-byte trailer), giving a frame of 16 + 9 =
								// 25 bytes.
								blocksize = bodysize + 1 + 4 + 4;
							}
							if (blocksize != -1 && blocksize <= tmpsize - offset) {
								LogUtil.logVerbose(logTag, "块数据大小：" + blocksize);
								byte[] pushBageArray = new byte[blocksize];
								System.arraycopy(tmpBufferbyte, offset, pushBageArray, 0, blocksize);

								long starttime = CommonClass.getCurrentTime();
								dispatchData(pushBageArray);
								long endtime = CommonClass.getCurrentTime();
								long usetime = endtime - starttime;
								LogUtil.logVerbose(logTag, "解析数据用时：" + usetime
										+ "ms");
								offset += blocksize;
							} else {
								// An incomplete frame, whatever its size, is kept and the rest
								// is read.
								LogUtil.logVerbose(logTag, "块数据大小:" + blocksize
										+ ",数据不完整，继续获取。");
								// 保留未处理完的数据，继续读取
								int btTemSize = tmpsize - offset;
								if (btTemSize > 0) {
									byte[] btTem = new byte[btTemSize];
									System.arraycopy(tmpBufferbyte, offset, btTem, 0, btTemSize);
									tmpBuffer.clear();
									tmpBuffer.append(btTem, 0, btTemSize);
									// Clearing tmpContinue ends parsing without the final break,
									// so reading resumes and new bytes append after the kept tail.
									tmpContinue = false;
								}
								continue;
							}
						}
					}

					if (tmpContinue)
						break;
				} else if (readSize == -1) {
					bRet = false;
					break;
				} else {
					break;
				}
			}
		} catch (IOException e) {
			LogUtil.logVerbose(logTag, "aSocketChannel IOException=>" + e.toString());
			bRet = false;
		}
		tmpBuffer.clear();

		return bRet;
	}

	/**
	 * Decodes one frame for onData: types 0 and 3 pass as their single byte, and types 1 and 4
	 * become the type byte followed by the body. Any other type, a wrong magic or trailer, or a
	 * size of four or less calls onData with null; a type byte of -1 calls nothing. Exceptions are
	 * logged and swallowed.
	 */
	private void dispatchData(byte[] BodyPacket) {
		try {

			LogUtil.logVerbose(logTag, "ReceiveData:" + lastSendTime);
			if (lastSendTime != 0) {
				lastSendTime = 0;
			}
			byte[] compresstest = BodyPacket;

			byte[] realBodyData = null;
			byte realBodyTag = compresstest[0];
			byte[] tag_1 = null;
			byte[] firstpackage = null;
			byte[] blocksize_byte = null;
			int blocksize = 0;
			byte[] extrapackage = null;
			byte[] MAGICbuffer = null;
			if (realBodyTag != -1) {
				if (realBodyTag == PacketCodec.TYPE_PLAIN) {
					realBodyData = new byte[] { realBodyTag };
				} else if (realBodyTag == PacketCodec.TYPE_ACK) {
					realBodyData = new byte[] { realBodyTag };
				} else if (realBodyTag == PacketCodec.TYPE_COMPRESSED || realBodyTag == PacketCodec.TYPE_COMPRESSED_ALT) {
					// 截取4位，判断是否相等与0xFFFEFDFC，判断是否是自定义协议的包头字节。
					tag_1 = new byte[4];

					// Byte 0 is the type, bytes 1 to 4 are the magic, 5 to 8 the size and byte 9
					// the compression flag.
					System.arraycopy(compresstest, 1, tag_1, 0, 4);
					int firstvalue = CommonClass.bytes2int(CommonClass.LitteEndian_BigEndian(tag_1));
					if (firstvalue == 0xFFFEFDFC) {
						// 解析包大小
						blocksize_byte = new byte[4];
						System.arraycopy(compresstest, 5, blocksize_byte, 0, 4);
						blocksize = CommonClass.bytes2int(CommonClass.LitteEndian_BigEndian(blocksize_byte));
						// 截取去掉包头和包尾的内容
						firstpackage = null;
						// 包大小大于包尾长度时才有内容
						if (blocksize > 4) {
							// 内容变更标识 1:压缩，0：不是压缩
							// 压缩，截取包内容,此处减去一个字节，是减去了包头的压缩标识符号（压缩：1，不压缩：0），即包尾没有压缩不需要读取。
							byte pushflag = compresstest[9];
							if (pushflag == 1) {
								// 1:压缩 0，不压缩
								extrapackage = new byte[blocksize - 1 - 4];
								// Compressed frames skip four more bytes after the flag, so this
								// copy starts at offset 14 and its last four bytes are checked as
								// the trailer.
								System.arraycopy(compresstest, 10 + 4, extrapackage, 0, blocksize - 1 - 4);
								// 去掉包尾后的压缩内容
								byte[] compressedBody = new byte[extrapackage.length - 4];
								System.arraycopy(extrapackage, 0, compressedBody, 0, extrapackage.length - 4);

								long starttime, endtime;
								starttime = CommonClass.getCurrentTime();
								byte[] uncompressdata = CommonClass.decompress(compressedBody);
								endtime = CommonClass.getCurrentTime();
								long usetime = endtime - starttime;
								LogUtil.logVerbose(logTag, "解压缩数据用时：" + usetime + "ms");

								int uncompresssize = uncompressdata.length;

								// 解析包尾
								MAGICbuffer = new byte[4];
								System.arraycopy(extrapackage, extrapackage.length - 4, MAGICbuffer, 0, 4);
								int magicvalue = PacketCodec.readInt(MAGICbuffer, 0);
								boolean magicState = magicvalue == 0xFCFDFEFF;
								if (magicState) {
									realBodyData = new byte[uncompresssize + 1];
									realBodyData[0] = realBodyTag;
									System.arraycopy(uncompressdata, 0, realBodyData, 1, uncompresssize);
								}
							} else {
								// 不压缩
								firstpackage = new byte[blocksize - 1];
								System.arraycopy(compresstest, 10, firstpackage, 0, firstpackage.length);
								// 解析包尾
								boolean magicState = false;
								MAGICbuffer = new byte[4];
								System.arraycopy(firstpackage, firstpackage.length - 4, MAGICbuffer, 0, 4);
								int magicvalue = PacketCodec.readInt(MAGICbuffer, 0);
								magicState = magicvalue == 0xFCFDFEFF;
								if (magicState) {
									// Example: size 16 gives a 15-byte firstpackage of 11 payload
									// bytes plus the trailer, so onData gets 12 bytes, the type
									// then the payload.
									realBodyData = new byte[firstpackage.length + 1 - 4];
									realBodyData[0] = realBodyTag;
									System.arraycopy(firstpackage, 0, realBodyData, 1, realBodyData.length - 1);
								}
							}
						}
					}
				}
				if (listener != null) {
					listener.onData(realBodyData);
				}
			}
		} catch (Exception e) {
			LogUtil.logVerbose(logTag + " - ReceiveData error", e.toString());
		}
	}
	
	/**
	 * Opens a new selector and channel, connects, reports onConnected and starts the listener,
	 * returning true when those steps finish. On any exception it waits ten seconds, then returns
	 * false without retrying.
	 */
	private boolean connect(String host, int port) {
		if (listener != null) {
			listener.onConnecting();
		}

		try {
			selector = Selector.open();
			channel = SocketChannel.open();
			channel.socket().setSoTimeout(5000);
			address = new InetSocketAddress(host, port);
			// In blocking mode connect waits until the connection is made or throws, so done is
			// true whenever this call returns.
			boolean done = channel.connect(address);
			channel.configureBlocking(false);

			// starting is set only while StartSocketThread's attempt runs, so the watchdog closes
			// the client only if that attempt, including its ten-second error wait, is still
			// running five seconds later.
			new ConnectTimeoutThread(this).start();

			channel.register(selector, SelectionKey.OP_READ);

			long waitConnect = 0;

			if (done == false) {
				while (!channel.finishConnect()) {
					LogUtil.logVerbose(logTag, "等待非阻塞连接建立....");
					Thread.sleep(50);
					if (waitConnect >= 100) { // 最多等待约5秒
						break;
					}
					waitConnect++;
				}
			}

			Thread.sleep(500);

			onNetworkRestored();

			startListener();

		} catch (Exception e) {
			LogUtil.logVerbose(logTag + " - Connect error", e != null ? e.toString() : "null");

			try {
				Thread.sleep(10000);
			} catch (Exception e1) {
				LogUtil.logVerbose(logTag + " - Connect error", e1 != null ? e1.toString() : "null");
			}

			return false;
		}
		return true;
	}

	private void startConnectThread() {
		Thread thread = new StartSocketThread(this);
		thread.setName("start socket thread," + CommonClass.getCurrentTime());
		thread.start();
	}

	boolean starting = false;
	String host = null;
	int port = 0;

	final void reconnect() {
		if (autoReconnect) {
			connect(host, port);
		}
	}

	private void onNetworkRestored() {
		if (listener != null) {
			LogUtil.logVerbose(logTag, "网络已经修复,开始登陆");
			listener.onConnected();
		}
	}

	/**
	 * Starts a listener only if none is recorded or the recorded one was interrupted; listening is
	 * set before start so that the new thread's loop runs.
	 */
	private void startListener() {
		if (listenerThread == null || listenerThread.isInterrupted()) {
			listenerThread = null;
			listenerThread = new ListenerThread(this);
			listenerThread.setName(logTag + " Listener, " + CommonClass.getCurrentTime());
			listening = true;
			listenerThread.start();
		}
	}

	public void setLogTag(String tag) {
		logTag = tag;
	}

	public void setAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * A change to true restarts and a change to false closes; the same value restarts only when
	 * not listening, and with auto-reconnect off that only closes.
	 */
	public void setAutoReconnect(boolean value) {
		if (autoReconnect != value) {
			autoReconnect = value;
			if (autoReconnect) {
				restart();
			} else {
				close();
			}
		} else if (!listening) {
			restart();
		}
	}

	public boolean isStarting() {
		return starting;
	}

	/**
	 * 发送二进制
	 */
	public boolean send(byte[] data) {

		// Keeps writing until all of data is sent, since the non-blocking channel may accept
		// fewer bytes per call. Any exception, including a null channel
		// before connecting, reports onConnecting and returns false.
		boolean result = true;
		try {
			((Buffer) writeBuffer).clear();
			writeBuffer = ByteBuffer.wrap(data);

			int intsendsize = 0;
			while (writeBuffer.hasRemaining()) {
				intsendsize += channel.write(writeBuffer);
			}

			((Buffer) writeBuffer).flip();
			((Buffer) writeBuffer).clear();

			lastSendTime = CommonClass.getCurrentTime();

			LogUtil.logVerbose(logTag, "SendSocketMsg:" + lastSendTime+", sendsize:"+intsendsize);
		} catch (Exception e) {
			LogUtil.logVerbose(logTag, "发送数据失败。");
			result = false;
			if (listener != null) {
				listener.onConnecting();
			}
		}

		return result;
	}

	/**
	 * Connects on the calling thread, so this blocks for the whole attempt, including ten seconds
	 * after an error.
	 */
	public void restart() {
		close();
		reconnect();
	}

	public boolean isListening() {
		return listening;
	}

	/**
	 * Clears listening so the listener loop exits and interrupts its thread, which wakes a blocked
	 * select, then closes the selector and channel; channel is set to null only when its close
	 * succeeds.
	 */
	public void close() {
		listening = false;
		if (listenerThread != null && !listenerThread.isInterrupted()) {
			listenerThread.interrupt();
			listenerThread = null;
		}
		if (selector != null && selector.isOpen()) {
			try {
				selector.close();
			} catch (IOException e) {
				LogUtil.logVerbose(logTag + " - closeSocket error",
						e.toString());
			}
			selector = null;
		}
		if (channel != null) {
			try {
				channel.close();
				channel = null;
			} catch (IOException e) {
				LogUtil.logVerbose(logTag
						+ " - closeSocket2 error", e.toString());
			}
		}

		System.gc();
	}
}
