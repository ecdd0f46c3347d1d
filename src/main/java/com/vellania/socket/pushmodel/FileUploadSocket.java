/*
 * Uploads one local file over a TCP socket in blocks whose size and offset the server dictates,
 * using a framed binary protocol. The caller connects, then builds the init request, optionally
 * sets an UploadListener, and calls uploadFile; connect runs close, which clears requestBytes, so
 * the request must be built after connecting. uploadFile resends the init request until the server
 * accepts it, which fills the session fields, then loops sending the block at uploadedOffset and
 * taking the next offset and block size from each reply. Both kinds of reply share one framing: a
 * tag byte of 1, a header marker, a length, a flags byte, then content ending in a tail marker.
 */
package com.vellania.socket.pushmodel;

import com.vellania.core.CommonClass;
import com.vellania.socket.chatmodel.DialogInfo;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;

public class FileUploadSocket {
	/**
	 * Created by connect and set to null by close once its streams and socket close without error.
	 */
	Socket socket;
	String host = null;
	int port = 0;
	
	long taskId = 0;
	UploadListener listener = null;

	/**
	 * Packed init request from buildUploadRequest; sendInitRequest writes it again on every retry.
	 */
	byte[] requestBytes = null;
	/**
	 * -1 until an init reply is read; uploadFile sends blocks only while this holds 0, the value
	 * taken from byte 8 of the init reply.
	 */
	int status = -1;
	String filePath = null;
	long fileSize = 0;
	
	/**
	 * Written first in each request and required to match the first int of the reply.
	 */
	int requestCmd = 0x00000001;
	int blockCmd = 0x00000002;

	/**
	 * The reply must echo these at content offset 4; nothing in this class changes them.
	 */
	int requestSeq = 0;
	int blockSeq = 1;
	
	/**
	 * Session values parsed from an accepted init reply; sessionKey and uploadToken go into every
	 * block header, and uploadedOffset and nextBlockSize are replaced by each accepted block
	 * reply.
	 */
	int sessionKey = 0;
	int serverFlags = 0;
	long uploadedOffset = 0;
	int nextBlockSize = 0;
	int uploadToken = 0;
	int serverParamB = 0;
	int serverParamA = 0;

	/**
	 * Writes requestBytes, reads one reply frame and returns its status byte, or -1 when the tag,
	 * header marker, length or tail marker check fails or an IOException is thrown before the
	 * status is read.
	 */
	private int sendInitRequest(){
		byte status = -1;
		
		try {
			InputStream inStream = socket.getInputStream();
			OutputStream outStream = socket.getOutputStream();

			outStream.write(requestBytes);
			outStream.flush();

			//response
			byte[] tagBytes = PacketCodec.readFully(inStream, 1);
			if(tagBytes[0] == 1){

				byte[] headerBytes = PacketCodec.readFully(inStream, 4);
				headerBytes = CommonClass.LitteEndian_BigEndian(headerBytes);
				// packet header marker
				if(CommonClass.bytes2int(headerBytes) == -66052){
					headerBytes = PacketCodec.readFully(inStream, 4);
					headerBytes = CommonClass.LitteEndian_BigEndian(headerBytes);
					int contentLegnth = CommonClass.bytes2int(headerBytes);

					// The length counts the flags byte, so a length of 42 leaves 41 content bytes,
					// enough for both optional server parameters.
					if(contentLegnth > 4){
						byte flagsTemp = PacketCodec.readFully(inStream, 1)[0];
						byte[] contentBytes = PacketCodec.readFully(inStream, contentLegnth - 1);

						// packet tail marker
						if(contentBytes.length >= 9 && PacketCodec.readInt(contentBytes, contentBytes.length - 4) == -50462977){

							int responseFlag = PacketCodec.readInt(contentBytes, 0);
							int responseSeq = PacketCodec.readInt(contentBytes, 4);
							// The status is returned even when command or sequence do not match;
							// in that case the session fields stay unchanged.
							status = contentBytes[8];
							if(requestCmd == responseFlag && requestSeq == responseSeq){
								// 33 bytes reach the end of the int at offset 29: ints at 9 and
								// 13, a long at 17, ints at 25 and 29.
								if(status == 0 && contentBytes.length >= 33){
									sessionKey = PacketCodec.readInt(contentBytes, 9);
									serverFlags = PacketCodec.readInt(contentBytes, 13);
									uploadedOffset = PacketCodec.readLong(contentBytes, 17);
									nextBlockSize = PacketCodec.readInt(contentBytes, 25);
									uploadToken = PacketCodec.readInt(contentBytes, 29);
									
									if(contentBytes.length >= 41){
										serverParamA = PacketCodec.readInt(contentBytes, 33);
										serverParamB = PacketCodec.readInt(contentBytes, 37);										
									}
								}
							}
						}
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return status;
	}
	
	/**
	 * Builds the init request in two passes; the size pass must add exactly what the write pass
	 * advances pos by, or arraycopy runs past the buffer. Each string goes out as a 4-byte length
	 * followed by its getBytes() bytes; to, mask, stamp and name must be non-null, while a null
	 * optional string keeps its 4-byte slot as the zeros of the new array.
	 */
	public void buildUploadRequest(long taskId, String filePath, String from, String to, DialogInfo mb,
									String mask, int type, long fileSize, String stamp, String name, 
									int termPartMap, String extParamA, String extParamB, String extParamC, String extParamD) {
		
		// Resetting status makes uploadFile begin with the init request rather than sending blocks
		// with an earlier session's values.
		this.status = -1;
		this.taskId = taskId;
		this.filePath = filePath;
		this.fileSize = fileSize;
		
		int fromLen;
		if(from != null){
			byte[] fromBytes = from.getBytes();
			// Length prefix plus bytes, plus the reserved 4-byte slots before and after the
			// sender; "abc" gives 3 + 12 = 15.
			fromLen = fromBytes.length + 4 + 4 + 4;
		}else{
			fromLen = 4 + 4 + 4;
		}
		
		// dialogId and fdid each take a length prefix plus bytes, then one more 4-byte slot
		// follows; a null mb still reserves all 12 bytes.
		int mbLen;
		if(mb != null){
			if(mb.dialogId != null){
				byte[] spNumberBytes = mb.dialogId.getBytes();
				mbLen = spNumberBytes.length + 4;
			}else{
				mbLen = 4;
			}
			if(mb.fdid != null){
				byte[] typeBytes = mb.fdid.getBytes();
				mbLen += typeBytes.length + 4;
			}else{
				mbLen += 4;
			}
			mbLen += 4;
		}else{
			mbLen = 4 + 4 + 4;
		}
		
		// command and sequence
		int headerLen = 4 + 4;
		
		// With from and mb null, termPartMap -1, all ext params null and one-byte to, mask, stamp
		// and name, this gives 8+12+5+5+12+4+8+5+5 = 64, and the four ext slots below bring it to
		// 80.
		int fullSize = headerLen + fromLen + 4 + to.getBytes().length + 4 + mask.getBytes().length + mbLen
						+ 4 + 8 + 4 + stamp.getBytes().length + 4 + name.getBytes().length;
		
		// -1 drops the field entirely, whereas a null ext param still keeps its 4-byte length
		// slot.
		if(termPartMap != -1){
			fullSize += 4;
		}
		
		fullSize += 4 + (extParamA != null ? extParamA.getBytes().length : 0);
		fullSize += 4 + (extParamB != null ? extParamB.getBytes().length : 0);
		fullSize += 4 + (extParamC != null ? extParamC.getBytes().length : 0);
		fullSize += 4 + (extParamD != null ? extParamD.getBytes().length : 0);
		
		byte[] buffer = new byte[fullSize];
		int pos = 0;
		
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(requestCmd)), 0, buffer, pos, 4);
		pos += 4;
		
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(requestSeq)), 0, buffer, pos, 4);
		pos += 4;
		
		// reserved field before the sender
		pos += 4;
		
		if(from != null){
			byte[] fromBytes = from.getBytes();		
			System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(fromBytes.length)), 0, buffer, pos, 4);
			pos += 4;
			
			System.arraycopy(fromBytes, 0, buffer, pos, fromBytes.length);
			pos += fromBytes.length;
		}else{
			pos += 4;
		}
		
		// reserved field after the sender
		pos += 4;

		byte[] toBytes = to.getBytes();
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(toBytes.length)), 0, buffer, pos, 4);
		pos += 4;
		
		System.arraycopy(toBytes, 0, buffer, pos, toBytes.length);
		pos += toBytes.length;
		
		byte[] maskBytes = mask.getBytes();
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(maskBytes.length)), 0, buffer, pos, 4);
		pos += 4;
		
		System.arraycopy(maskBytes, 0, buffer, pos, maskBytes.length);
		pos += maskBytes.length;			
			
		if(mb != null){
			if(mb.dialogId != null){
				byte[] spNumberBytes = mb.dialogId.getBytes();
				System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(spNumberBytes.length)), 0, buffer, pos, 4);
				pos += 4;
				
				System.arraycopy(spNumberBytes, 0, buffer, pos, spNumberBytes.length);
				pos += spNumberBytes.length;
			}else{
				pos += 4;
			}
			
			if(mb.fdid != null){
				byte[] servertypeBytes = mb.fdid.getBytes();
				System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(servertypeBytes.length)), 0, buffer, pos, 4);
				pos += 4;
				
				System.arraycopy(servertypeBytes, 0, buffer, pos, servertypeBytes.length);
				pos += servertypeBytes.length;
			}else{
				pos += 4;
			}
			
			// Trailing 4-byte slot counted in mbLen, left as zero.
			pos += 4;
		}else{
			pos += 12;
		}
		
		
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(type)), 0, buffer, pos, 4);
		pos += 4;
		
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.long2Byte(fileSize)), 0, buffer, pos, 8);
		pos += 8;			
		
		byte[] stampBytes = stamp.getBytes();
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(stampBytes.length)), 0, buffer, pos, 4);
		pos += 4;
		
		System.arraycopy(stampBytes, 0, buffer, pos, stampBytes.length);
		pos += stampBytes.length;
		
		byte[] nameBytes = name.getBytes();
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(nameBytes.length)), 0, buffer, pos, 4);
		pos += 4;
		
		System.arraycopy(nameBytes, 0, buffer, pos, nameBytes.length);
		pos += nameBytes.length;
		
		if(termPartMap != -1){
			System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(termPartMap)), 0, buffer, pos, 4);
			pos += 4;
		}
		
		if(extParamA != null){
			byte[] extParamABytes = extParamA.getBytes();
			System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(extParamABytes.length)), 0, buffer, pos, 4);
			pos += 4;
			
			System.arraycopy(extParamABytes, 0, buffer, pos, extParamABytes.length);
			pos += extParamABytes.length;
		}else{
			pos += 4;
		}
		
		if(extParamB != null){
			byte[] extParamBBytes = extParamB.getBytes();
			System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(extParamBBytes.length)), 0, buffer, pos, 4);
			pos += 4;
			
			System.arraycopy(extParamBBytes, 0, buffer, pos, extParamBBytes.length);
			pos += extParamBBytes.length;
		}else{
			pos += 4;
		}
		
		if(extParamC != null){
			byte[] extParamCBytes = extParamC.getBytes();
			System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(extParamCBytes.length)), 0, buffer, pos, 4);
			pos += 4;
			
			System.arraycopy(extParamCBytes, 0, buffer, pos, extParamCBytes.length);
			pos += extParamCBytes.length;
		}else{
			pos += 4;
		}
		
		if(extParamD != null){
			byte[] extParamDBytes = extParamD.getBytes();
			System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(extParamDBytes.length)), 0, buffer, pos, 4);
			pos += 4;
			
			System.arraycopy(extParamDBytes, 0, buffer, pos, extParamDBytes.length);
			pos += extParamDBytes.length;
		}else{
			pos += 4;
		}
		
		// Kept until sendInitRequest writes it; close clears it.
		requestBytes = PacketCodec.packPacket(PacketCodec.TYPE_COMPRESSED, buffer);
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns false when available storage is not larger than fileSize. Otherwise it alternates
	 * init attempts while status is non-zero with block sends while it is 0, until completion, a
	 * failure reply, an exception or three failed init attempts; the result is true only after an
	 * init status of 3 or a block reply with flag 3.
	 */
	public boolean uploadFile(){
		boolean result = true;
		boolean bUpdateComplete = false;
		if(VellaniaUtils.getAvailableStorage() > fileSize){
			int error = 0;
			boolean uploadSucceeded = false;
			while(true){
				if(bUpdateComplete){
					result = uploadSucceeded;
					break;
				}
				if(status == 0){
					try {
						long remaining = fileSize - uploadedOffset;
						// With fileSize 1000, uploadedOffset 900 and nextBlockSize 256, the block
						// is 100 bytes.
						int remainingLen = (int)(remaining < nextBlockSize ? remaining : nextBlockSize);
						byte[] remainingBytes = new byte[remainingLen];					
						
						try {
							// The file is reopened for each block and read from the
							// server-reported offset; a file shorter than expected makes readFully
							// throw, and the outer catch reports failure.
							RandomAccessFile raf = new RandomAccessFile(VellaniaUtils.stripSdcardPrefix(filePath), "r");
							raf.seek(uploadedOffset);
							raf.readFully(remainingBytes);
							raf.close();
						} catch (Exception e) {
							e.printStackTrace();
							throw e;
						}
						
						// 36-byte header: command, sequence, sessionKey and uploadToken as 4-byte
						// ints, fileSize and offset as 8-byte longs, then the 4-byte block length.
						byte[] contentBytes = new byte[36 + remainingLen];
						int pos = 0;
						
						System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(blockCmd)), 0, contentBytes, pos, 4);
						pos += 4;
						
						System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(blockSeq)), 0, contentBytes, pos, 4);
						pos += 4;
						
						System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(sessionKey)), 0, contentBytes, pos, 4);
						pos += 4;
						
						System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(uploadToken)), 0, contentBytes, pos, 4);
						pos += 4;
						
						System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.long2Byte(fileSize)), 0, contentBytes, pos, 8);
						pos += 8;
						
						System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.long2Byte(uploadedOffset)), 0, contentBytes, pos, 8);
						pos += 8;
						
						System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(remainingLen)), 0, contentBytes, pos, 4);
						pos += 4;
						
						System.arraycopy(remainingBytes, 0, contentBytes, pos, remainingLen);
						pos += remainingLen;
						
						byte[] requestBytes = PacketCodec.packPacket(PacketCodec.TYPE_COMPRESSED, contentBytes);
						
						InputStream inStream = socket.getInputStream();
						OutputStream outStream = socket.getOutputStream();

						outStream.write(requestBytes);
						outStream.flush();


						//response
						byte[] tagBytes = PacketCodec.readFully(inStream, 1);
						if(tagBytes[0] == 1){

							byte[] headerBytes = PacketCodec.readFully(inStream, 4);
							headerBytes = CommonClass.LitteEndian_BigEndian(headerBytes);
							// packet header marker
							if(CommonClass.bytes2int(headerBytes) == -66052){
								headerBytes = PacketCodec.readFully(inStream, 4);
								headerBytes = CommonClass.LitteEndian_BigEndian(headerBytes);
								int contentLegnth = CommonClass.bytes2int(headerBytes);

								if(contentLegnth > 4){
									byte flagsTemp = PacketCodec.readFully(inStream, 1)[0];

									byte[] responseBytes = PacketCodec.readFully(inStream, contentLegnth - 1);

									// packet tail marker
									if(responseBytes.length >= 9 && PacketCodec.readInt(responseBytes, responseBytes.length - 4) == -50462977){
										int responseFlag = PacketCodec.readInt(responseBytes, 0);
										int responseSeq = PacketCodec.readInt(responseBytes, 4);
										byte flags = responseBytes[8];
										// Only a matching command and sequence with flag 0 and at
										// least 25 bytes (token at 9, offset long at 13, next size
										// at 21) continues the upload; any other reply goes to the
										// flag checks below, where every flag except 3 counts as
										// failure.
										if(blockCmd == responseFlag && blockSeq == responseSeq && flags == 0 && responseBytes.length >= 25){

											int responseToken = PacketCodec.readInt(responseBytes, 9);
											// With a different token the offset is not advanced,
											// so the same block is read and sent again on the next
											// pass.
											if(responseToken == uploadToken){
												uploadedOffset = PacketCodec.readLong(responseBytes, 13);
												nextBlockSize = PacketCodec.readInt(responseBytes, 21);
												
												if(listener != null){
													// Share of bytes the server has acknowledged;
													// 2,500,000 of 10,000,000 gives 25.0.
													float progress = (float)uploadedOffset/(float)fileSize * 100.0f;
													listener.onUploadProgress(taskId, progress);
												}											
											}

											LogUtil.logVerbose("uploadFile Response:", "have upload:" + uploadedOffset + ", next block size:" + nextBlockSize + ", result:" + flags + ", file size:" + fileSize + ", remain size:" + remaining);
										}else {
											if(flags == 1){ 
												if(listener != null) listener.onUploadFailed(taskId);
												LogUtil.logVerbose("上传文件:", "失败，操作结果标志：" + flags);
												bUpdateComplete = true;
											}else if(flags == 3){
												uploadSucceeded = true;
												if(listener != null) listener.onUploadComplete(taskId);
												LogUtil.logVerbose("上传文件:", "成功");
												LogUtil.logVerbose("uploadFile Response:", "upload file complete! path:" + filePath + ",size:" + fileSize);
												bUpdateComplete = true;
											}else{
												if(listener != null) listener.onUploadFailed(taskId);
												LogUtil.logVerbose("上传文件:", "失败，操作结果标志：" + flags);
												bUpdateComplete = true;
											}
										}
									}else{
										if(listener != null) listener.onUploadFailed(taskId);
										LogUtil.logVerbose("上传文件:", "下行数据尾错误");
										bUpdateComplete = true;
									}
								}else{
									if(listener != null) listener.onUploadFailed(taskId);
									LogUtil.logVerbose("上传文件失败:", "下行数据错误");
									bUpdateComplete = true;
								}
							}else{
								if(listener != null) listener.onUploadFailed(taskId);
								LogUtil.logVerbose("上传文件失败:", "下行数据头错误");
								bUpdateComplete = true;
							}
						}else{
							if(listener != null) listener.onUploadFailed(taskId);
							LogUtil.logVerbose("上传文件失败:", "下行数据错误");
							bUpdateComplete = true;
						}
					} catch (Exception e) {
						if(listener != null) listener.onUploadFailed(taskId);
						LogUtil.logVerbose("上传文件:", "失败" + e.toString());
						e.printStackTrace();
						bUpdateComplete = true;
					}
				}else{
					// Init attempts are retried at once with no delay, and error counts them.
					status = sendInitRequest();
					error++;
					// On the third attempt a status other than 0 or 3 ends the loop on the next
					// pass with result false.
					if(error == 3 && status != 0 && status != 3){
						if(listener != null) listener.onUploadFailed(taskId);
						bUpdateComplete = true;
					}
					if(status == 0){						
						LogUtil.logVerbose("请求上传文件:", "成功");
					}else if(status == 3){						
						LogUtil.logVerbose("请求上传文件:", "已上传");
						if(listener != null) listener.onUploadComplete(taskId);
						LogUtil.logVerbose("上传文件:", "成功");
						LogUtil.logVerbose("uploadFile Response:", "upload file complete! path:" + filePath + ",size:" + fileSize);
						// Leaves the loop with result still true, since the server reports the
						// file as already uploaded.
						break;
					}else{
						LogUtil.logVerbose("请求上传文件:", "失败");
					}		
				}

			}
			LogUtil.logVerbose("上传文件:", "返回状态:" + result);
			return result;
		}
		if(listener != null) listener.onUploadAborted(taskId);
		return false;
	}

	/**
	 * close runs first, dropping any earlier socket and prepared request; the connect waits at
	 * most 15000 ms and any exception yields false.
	 */
	public boolean connect(String host, int port){
		boolean isConnected = false;
		this.host = host;
		this.port = port;

		close();
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(this.host, this.port), 15000);
			isConnected = true;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return isConnected;
	}

	public void close(){
		if(socket != null){
			try {
				InputStream inStream = socket.getInputStream();
				OutputStream outStream = socket.getOutputStream();

				inStream.close();
				outStream.close();
				socket.close();
				socket = null;
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
		
		// requestBytes is cleared even when closing the socket failed.
		if(requestBytes != null){
			requestBytes = null;
		}
	}
}
