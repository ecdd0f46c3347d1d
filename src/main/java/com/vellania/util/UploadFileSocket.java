/*
 * Uploads a local file in chunks over a plain TCP socket, using a framed protocol whose fields
 * each carry a length prefix. The caller calls connect, then prepareRequest to build the opening
 * request, then upload. connect runs disconnect, which clears the prepared request, so
 * prepareRequest has to come after connect. upload repeats the opening request until the server
 * answers with status 1, which supplies the file id, the server's offset and the chunk size. It
 * then sends chunks read at that offset, adopting the offset and chunk size from each reply, until
 * an end flag arrives; results go to an optional UploadListener2 and to getResult and getError.
 */
package com.vellania.util;

import com.vellania.core.CommonClass;
import com.vellania.socket.pushmodel.PacketCodec;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;

public class UploadFileSocket
{
	Socket mSocket = null;
	String mSite = null;
	int mPort = 0;

	UploadListener2 mListener = null;
	byte[] mRequestPacket = null;
	/**
	 * Stays -1 until an opening reply is accepted; upload keeps re-requesting while it is not 1,
	 * and prepareRequest resets it to -1.
	 */
	int mStatus = -1;
	String mLocalFilePath = null;
	int mFileSize = 0;

	int mFlag1 = 1;
	int mFlag2 = 2;
	int mFlag0 = 0;
	int mFlag3 = 1;

	/**
	 * Filled from the server's replies and echoed in every chunk request; uploadrequest calls
	 * getBytes on it, so an opening reply must have set it first.
	 */
	String mFileId = null;
	int mUseid = 0;
	/**
	 * Byte offset the next chunk is read from; it is only ever replaced by the offset the server
	 * reports and is never advanced locally.
	 */
	long mHaveUploadSize = 0;
	int mChunkSize = 0;

	int root_x = 0;
	int code = 0;
	int root_s = 0;

	String mFileName = null;
	String mFileType = null;

	/**
	 * Only chooses which callback an exception in the chunk loop raises: onUploadError when set,
	 * onUploadFailed otherwise.
	 */
	boolean mStopFlag = false;

	public int mState = 0;
	public int mStatus2 = 0;

	private String mResult = null;

	private UploadError mLastError = null;

	public UploadFileSocket()
	{
		mState = 0;
		mStatus2 = 0;
	}

	/**
	 * Frames a payload as the frame byte, a 4-byte head constant, a 4-byte length, a zero byte,
	 * four zero bytes, a byte 1, the payload and a 4-byte tail constant, which is 19 bytes plus
	 * the payload. The length counts everything after the length field: for a 20-byte payload it
	 * is 1+4+1+4+20 = 30, and the array is 39 bytes. A null payload yields null.
	 */
	public static byte[] packPacket(byte cmdFrame, byte[] cmdContentBuffer)
	{
		byte[] ret = null;
		if (cmdContentBuffer != null) {
			byte[] lengthBuffer = null;
			int cmdLength = 0;
			int contentLength = 0;
			cmdLength = 1 + 4 + 1 + 4 + cmdContentBuffer.length;
			lengthBuffer = CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(cmdLength));
			ret = new byte[cmdContentBuffer.length + 4 + 11 + 4];
			contentLength = 0;
			ret[contentLength++] = cmdFrame;

			byte[] _frameHead = CommonClass.int2bytes(-66052);
			System.arraycopy(CommonClass.LitteEndian_BigEndian(_frameHead), 0, ret, contentLength, 4);
			contentLength += 4;

			System.arraycopy(lengthBuffer, 0, ret, contentLength, 4);
			contentLength += 4;

			ret[contentLength] = 0;
			contentLength += 1;

			// four bytes left as zero, then a single 1 before the content
			contentLength += 4;
			ret[contentLength] = 1;
			contentLength += 1;

			System.arraycopy(cmdContentBuffer, 0, ret, contentLength, cmdContentBuffer.length);
			contentLength += cmdContentBuffer.length;

			byte[] _frameTail = CommonClass.int2bytes(-50462977);
			System.arraycopy(CommonClass.LitteEndian_BigEndian(_frameTail), 0, ret, contentLength, 4);
			contentLength += 4;
		}

		return ret;
	}

	/**
	 * Returns null when the first byte is not 1, the head constant does not match, the declared
	 * length is 4 or less, or the tail or marker check fails, leaving whatever it already read
	 * consumed. On success it returns the bytes after the length field minus the first two (the
	 * frame byte and the marker), so the array still ends with the tail bytes; callers parse by
	 * length prefixes and never reach them.
	 */
	public static byte[] readPacket(InputStream in) throws IOException
	{
		byte[] ret = null;
		byte cmdFrame = 0;

		// the packet must start with 1 followed by the frame head
		if (PacketCodec.readFully(in, 1)[0] == 1
				&& CommonClass.bytes2int(CommonClass.LitteEndian_BigEndian(PacketCodec.readFully(in, 4))) == -66052) {
			byte _content[] = PacketCodec.readFully(in, 4);
			int contentLength = CommonClass.bytes2int(CommonClass.LitteEndian_BigEndian(_content));

			// For a declared length L the reader takes one frame byte and then L-1 further bytes,
			// so L must exceed 4 before anything is read.
			if (contentLength > 4) {
				cmdFrame = PacketCodec.readFully(in, 1)[0];

				int length = contentLength - 1;
				byte buff[] = readContent(in, length);

				// 解析尾帧
				int tailFrame = PacketCodec.readInt(buff, length - 4);

				// The first content byte must be the marker 1, and it is dropped from the returned
				// array.
				if ((-50462977 == tailFrame) && (1 == buff[0])) {
					ret = new byte[buff.length - 1];
					System.arraycopy(buff, 1, ret, 0, buff.length - 1);
				}
			}
		}

		return ret;
	}

	/**
	 * Loops because read may return fewer bytes than asked, and throws EOFException if the stream
	 * ends early rather than returning a short array. The starting capacity is capped at 8192 so a
	 * large declared length is not allocated up front.
	 */
	private static byte[] readContent(InputStream in, int length) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] block = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(block, 0, Math.min(block.length, remaining));
			if (n < 0)
				throw new EOFException();
			out.write(block, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Builds one chunk request from the current offset as nine length-prefixed fields: the
	 * command, name, type, file id, file size, chunk length, offset, raw chunk bytes and an end
	 * flag, with the numbers sent as decimal text.
	 */
	private byte[] uploadrequest()
	{
		byte[] _x = "image::up".getBytes();
		byte[] _fileName = mFileName.getBytes();
		byte[] _fileType = mFileType.getBytes();
		byte[] _tmp_fid = mFileId.getBytes();
		byte[] _tmp_fsize = String.valueOf(mFileSize).getBytes();

		int uploadlen = 0;
		// The chunk is the smaller of the remainder and mChunkSize: with a 1000-byte file, chunk
		// size 400 and 800 already sent, 200 remain, so 200 bytes go out with end flag 1.
		if ((mFileSize - mHaveUploadSize) < mChunkSize)
			uploadlen = (int) (mFileSize - mHaveUploadSize);
		else
			uploadlen = mChunkSize;

		byte[] _tmp_chunk = String.valueOf(uploadlen).getBytes();
		byte[] _tmp_uploaded = String.valueOf(mHaveUploadSize).getBytes();
		// The flag is 1 only when the remainder is strictly below the chunk size: at 600 of 1000
		// with chunk 400, a full 400-byte chunk goes out with flag 0, and the next request carries
		// 0 bytes and flag 1.
		byte[] _tmp_end = String.valueOf((mFileSize - mHaveUploadSize) < mChunkSize ? 1 : 0).getBytes();

		byte[] _uploadbyte = new byte[uploadlen];
		RandomAccessFile rfile = null;
		try {

			// The file is reopened for every chunk and read from mHaveUploadSize; any failure is
			// rethrown unchecked and lands in upload's catch, which ends the upload.
			rfile = new RandomAccessFile(VellaniaUtils.stripSdcardPrefix(mLocalFilePath), "r");
			rfile.seek(mHaveUploadSize);
			rfile.read(_uploadbyte);
			rfile.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (rfile != null) {
				try {
					rfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Each field costs a 4-byte length prefix plus its own bytes, so the array holds nine
		// prefixes plus all field lengths.
		byte[] buffer = new byte[4 + _x.length + 4 + _fileName.length + 4 + _fileType.length + 4 + _tmp_fid.length + 4 + _tmp_fsize.length + 4 + _tmp_chunk.length + 4 + _tmp_uploaded.length + 4 + _uploadbyte.length + 4 + _tmp_end.length];

		int datalen = 0;
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_x.length)), 0, buffer, datalen, 4);
		datalen += 4;
		System.arraycopy(_x, 0, buffer, datalen, _x.length);
		datalen += _x.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_fileName.length)), 0, buffer, datalen, 4);
		datalen += 4;
		System.arraycopy(_fileName, 0, buffer, datalen, _fileName.length);
		datalen += _fileName.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_fileType.length)), 0, buffer, datalen, 4);
		datalen += 4;
		System.arraycopy(_fileType, 0, buffer, datalen, _fileType.length);
		datalen += _fileType.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_tmp_fid.length)), 0, buffer, datalen, 4);
		datalen += 4;
		System.arraycopy(_tmp_fid, 0, buffer, datalen, _tmp_fid.length);
		datalen += _tmp_fid.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_tmp_fsize.length)), 0, buffer, datalen, 4);
		datalen += 4;
		System.arraycopy(_tmp_fsize, 0, buffer, datalen, _tmp_fsize.length);
		datalen += _tmp_fsize.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_tmp_chunk.length)), 0, buffer, datalen, 4);
		datalen += 4;
		System.arraycopy(_tmp_chunk, 0, buffer, datalen, _tmp_chunk.length);
		datalen += _tmp_chunk.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_tmp_uploaded.length)), 0, buffer, datalen, 4);
		datalen += 4;
		System.arraycopy(_tmp_uploaded, 0, buffer, datalen, _tmp_uploaded.length);
		datalen += _tmp_uploaded.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_uploadbyte.length)), 0, buffer, datalen, 4);
		datalen += 4;
		System.arraycopy(_uploadbyte, 0, buffer, datalen, _uploadbyte.length);
		datalen += _uploadbyte.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_tmp_end.length)), 0, buffer, datalen, 4);
		datalen += 4;
		System.arraycopy(_tmp_end, 0, buffer, datalen, _tmp_end.length);
		datalen += _tmp_end.length;

		return buffer;
	}

	/**
	 * Sends the prepared opening request and returns the reply's status field. It returns 0 when
	 * no valid packet arrives, the first code is not "1", the offset or chunk size is out of
	 * range, or an IOException occurs. It also returns 0 when the command is not image::requestup.
	 * On acceptance it stores the file id, offset and chunk size that the chunk loop starts from.
	 */
	private int requestUploadFile()
	{
		int ret = 0;

		// Both are cleared on every attempt, so getError and getResult describe only the latest
		// upload.
		mLastError = null;
		mResult = null;

		try {
			InputStream in = mSocket.getInputStream();
			OutputStream out = mSocket.getOutputStream();

			out.write(mRequestPacket);
			out.flush();

			byte[] b = readPacket(in);
			if (b == null)
				return 0;

			int valueLen = 0;
			int idx = 0;
			String cmdStr = null;
			String sizeStr = null;
			String chunkStr = null;
			String useidStr = null;

			valueLen = PacketCodec.readInt(b, idx);
			idx += 4;
			cmdStr = PacketCodec.readString(b, idx, valueLen);
			idx += valueLen;

			if ((cmdStr != null) && (cmdStr.equals("image::requestup"))) {
				valueLen = PacketCodec.readInt(b, idx);
				idx += 4;
				useidStr = PacketCodec.readString(b, idx, valueLen);
				idx += valueLen;

				if (!useidStr.equals("1")) {
					return 0;
				}

				// skip one field
				valueLen = PacketCodec.readInt(b, idx);
				idx += 4;
				idx += valueLen;

				valueLen = PacketCodec.readInt(b, idx);
				idx += 4;
				mFileId = PacketCodec.readString(b, idx, valueLen);
				idx += valueLen;

				valueLen = PacketCodec.readInt(b, idx);
				idx += 4;
				String strStatus = PacketCodec.readString(b, idx, valueLen);
				idx += valueLen;
				// The value returned to upload comes from this status field, not from the earlier
				// code, and upload treats 1 as ready for chunks.
				ret = Integer.valueOf(strStatus);

				valueLen = PacketCodec.readInt(b, idx);
				idx += 4;
				sizeStr = PacketCodec.readString(b, idx, valueLen);
				idx += valueLen;

				valueLen = PacketCodec.readInt(b, idx);
				idx += 4;
				chunkStr = PacketCodec.readString(b, idx, valueLen);
				idx += valueLen;

				int chunkSize = Integer.valueOf(chunkStr);
				int haveUploadSize = Integer.valueOf(sizeStr);
				// The server's offset must lie within 0 to mFileSize and its chunk size must not
				// be negative; otherwise the reply counts as a failed attempt.
				if (chunkSize < 0 || haveUploadSize < 0 || haveUploadSize > mFileSize) {
					return 0;
				}

				mChunkSize = chunkSize;

				mHaveUploadSize = haveUploadSize;
			}
		} catch (IOException e) {
			LogUtil.logVerbose("UploadFileSocket", "requestUploadFile>" + e.toString());
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Records the file and builds the opening request from eight length-prefixed fields, framed
	 * with packPacket. The fields are the command, name, type, user key, size as decimal text,
	 * date, sign and product. It resets mStatus to -1 so upload begins with this request, and it
	 * must follow connect because connect drops the packet.
	 */
	public void prepareRequest(final String localFilePath, final String fileName, final String fileType, final String userKey, final int fileSize, final String date, final String sign, final String product)
	{
		mStopFlag = false;

		mFileName = fileName;
		mFileType = fileType;
		mStatus = -1;

		mLocalFilePath = localFilePath;
		mFileSize = fileSize;

		byte[] _x = "image::requestup".getBytes();
		byte[] _fileName = fileName.getBytes();
		byte[] _fileType = fileType.getBytes();
		byte[] _key = userKey.getBytes();
		byte[] _tmp_fsize = String.valueOf(fileSize).getBytes();
		byte[] _takenTime = date.getBytes();
		byte[] _sign = sign.getBytes();
		// String.valueOf turns a null product into the text "null", while the other string
		// arguments must be non-null for getBytes.
		byte[] _product = String.valueOf(product).getBytes();

		byte[] buffer = new byte[4 + _x.length + 4 + _fileName.length + 4 + _fileType.length + 4 + _key.length + 4 + _tmp_fsize.length + 4 + _takenTime.length + 4 + _sign.length + 4 + _product.length];

		int _t = 0;
		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_x.length)), 0, buffer, _t, 4);
		_t += 4;
		System.arraycopy(_x, 0, buffer, _t, _x.length);
		_t += _x.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_fileName.length)), 0, buffer, _t, 4);
		_t += 4;
		System.arraycopy(_fileName, 0, buffer, _t, _fileName.length);
		_t += _fileName.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_fileType.length)), 0, buffer, _t, 4);
		_t += 4;
		System.arraycopy(_fileType, 0, buffer, _t, _fileType.length);
		_t += _fileType.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_key.length)), 0, buffer, _t, 4);
		_t += 4;
		System.arraycopy(_key, 0, buffer, _t, _key.length);
		_t += _key.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_tmp_fsize.length)), 0, buffer, _t, 4);
		_t += 4;
		System.arraycopy(_tmp_fsize, 0, buffer, _t, _tmp_fsize.length);
		_t += _tmp_fsize.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_takenTime.length)), 0, buffer, _t, 4);
		_t += 4;
		System.arraycopy(_takenTime, 0, buffer, _t, _takenTime.length);
		_t += _takenTime.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_sign.length)), 0, buffer, _t, 4);
		_t += 4;
		System.arraycopy(_sign, 0, buffer, _t, _sign.length);
		_t += _sign.length;

		System.arraycopy(CommonClass.LitteEndian_BigEndian(CommonClass.int2bytes(_product.length)), 0, buffer, _t, 4);
		_t += 4;
		System.arraycopy(_product, 0, buffer, _t, _product.length);
		_t += _product.length;

		mRequestPacket = packPacket(PacketCodec.TYPE_COMPRESSED, buffer);
	}

	/**
	 * Runs the whole transfer on the calling thread, blocking on socket reads, and returns true
	 * only after a reply carries end flag 1.
	 */
	public boolean upload()
	{
		boolean flag = false;

		int doCount = 0;
		boolean stopFlag = false;
		int OffsetTwice = 0;

		while (!stopFlag) {
			// Phase one repeats the opening request until its status is 1 and gives up after the
			// third failed attempt.
			if (mStatus != 1) {
				mStatus = requestUploadFile();
				doCount ++;
				// mLastError is set only inside the listener check, here and in every other error
				// path, so without a listener getError stays null.
				if (doCount == 3 && mStatus != 1) {
					if (null != mListener) {
						mListener.onUploadError(UploadError.ERROR_FAIL, mLocalFilePath);
						mLastError = UploadError.ERROR_FAIL;
					}
					stopFlag = true;
				} 
				if (mStatus == 1) {
					LogUtil.logVerbose("UploadFileSocket", "请求上传文件:成功");
					if (null != mListener){
						mListener.onRequestSuccess(mLocalFilePath);
					}
				} else {
					LogUtil.logVerbose("UploadFileSocket", "请求上传文件:失败");
				}
			} else {
				// Phase two sends chunks in one inner loop; any break out of it ends the upload,
				// because stopFlag is set afterwards in both outcomes.
				try {
					String resultStr = null;
					// send chunks until the server reports the end or an error
					while (true) {
						byte[] uploadRqtPackage = uploadrequest();
						byte[] doUploadRqtPackage = packPacket(PacketCodec.TYPE_COMPRESSED, uploadRqtPackage);

						LogUtil.logVerbose("UploadFileSocket", "do have upload size:" +
								mHaveUploadSize);
						InputStream in = mSocket.getInputStream();
						OutputStream out = mSocket.getOutputStream();
						out.write(doUploadRqtPackage);
						out.flush();

						byte[] responsePacket = readPacket(in);
						if (responsePacket == null) {
							break;
						}

						int responsePtr = 0;
						int valueLen = 0;
						String cmdStr = null;
						String useidStr = null;

						valueLen = PacketCodec.readInt(responsePacket, responsePtr);
						responsePtr += 4;
						cmdStr = PacketCodec.readString(responsePacket, responsePtr, valueLen);
						responsePtr += valueLen;

						if ((cmdStr != null) && (cmdStr.equals("image::up"))) {
							valueLen = PacketCodec.readInt(responsePacket, responsePtr);
							responsePtr += 4;
							useidStr = PacketCodec.readString(responsePacket, responsePtr, valueLen);
							responsePtr += valueLen;

							// Any code other than 1 ends the upload: codes 0 and 2 to 8 map to
							// specific UploadError values, and anything else falls back to
							// ERROR_FAIL.
							if (!useidStr.equals("1")) {

								UploadError errorCode = UploadError.ERROR_FAIL;
								if (useidStr.equals("0")) {
									errorCode = UploadError.ERROR_SYSTEM;
								} else if (useidStr.equals("2")) {
									errorCode = UploadError.ERROR_PARAM;
								} else if (useidStr.equals("3")) {
									errorCode = UploadError.ERROR_FILE_TOO_LARGE;	
								} else if (useidStr.equals("4")) {
									errorCode = UploadError.ERROR_USERKEY;	
								} else if (useidStr.equals("5")) {
									errorCode = UploadError.ERROR_FAIL;	
								} else if (useidStr.equals("6")) {
									errorCode = UploadError.ERROR_FILE_ID_NULL;	
								} else if (useidStr.equals("7")) {
									errorCode = UploadError.ERROR_FILE_TYPE_ERROR;	
								} else if (useidStr.equals("8")) {
									errorCode = UploadError.ERROR_FILE_COUNT_MAX;	
								}

								if (null != mListener) {
									mListener.onUploadError(errorCode, mLocalFilePath);
									mLastError = errorCode;
								}
								LogUtil.logVerbose("UploadFileSocket",
										"上传文件:失败, responsecode:" + useidStr);
								resultStr = null;
								break;
							}
							// skip one field
							valueLen = PacketCodec.readInt(responsePacket, responsePtr);
							responsePtr += 4;
							responsePtr += valueLen;

							valueLen = PacketCodec.readInt(responsePacket, responsePtr);
							responsePtr += 4;
							mFileId = PacketCodec.readString(responsePacket, responsePtr, valueLen);
							responsePtr += valueLen;

							valueLen = PacketCodec.readInt(responsePacket, responsePtr);
							responsePtr += 4;

							String sizeStr = PacketCodec.readString(responsePacket, responsePtr, valueLen);
							responsePtr += valueLen;

							valueLen = PacketCodec.readInt(responsePacket, responsePtr);
							responsePtr += 4;
							String chunkStr = PacketCodec.readString(responsePacket, responsePtr, valueLen);
							responsePtr += valueLen;

							// A rejected offset or chunk size ends the loop with no result, which
							// is then reported as ERROR_FAIL below.
							int chunkSize = Integer.valueOf(chunkStr);
							int offsetInt = Integer.valueOf(sizeStr);
							if (chunkSize < 0 || offsetInt < 0 || offsetInt > mFileSize) {
								resultStr = null;
								break;
							}
							mChunkSize = chunkSize;
							// OffsetTwice counts consecutive replies whose offset equals the
							// current one: if the server keeps reporting 400, the counter goes 1,
							// 2, 3, and the third such reply aborts and returns false without the
							// closing log.
							if (mHaveUploadSize == offsetInt) {
								OffsetTwice ++;
							} else {
								OffsetTwice = 0;
							}
							if (OffsetTwice > 2) {
								if (null != mListener) {
									mListener.onUploadError(UploadError.ERROR_FAIL, mLocalFilePath);
									mLastError = UploadError.ERROR_FAIL;
								}
								LogUtil.logVerbose("UploadFileSocket",
										"上传文件:失败, offset error");
								return flag;
							}
							// The server's offset is adopted as it stands, so the next chunk is
							// read from wherever the server says it is.
							mHaveUploadSize = offsetInt;

							if (null != mListener) {
								// Progress is the adopted offset over the file size, so 800 of
								// 2000 bytes reports 40.0.
								float percent = mHaveUploadSize * 100.0F /
								mFileSize;
								mListener.onProgress(mLocalFilePath, percent);
							}

							valueLen = PacketCodec.readInt(responsePacket, responsePtr);
							responsePtr += 4;
							String endStr = PacketCodec.readString(responsePacket, responsePtr, valueLen);
							responsePtr += valueLen;

							// End flag 1 is followed by one more field, the server's result
							// string.
							if ((endStr != null) && endStr.equals("1")) {
								valueLen = PacketCodec.readInt(responsePacket, responsePtr);
								responsePtr += 4;

								resultStr = PacketCodec.readString(responsePacket, responsePtr, valueLen);
								responsePtr += valueLen;
								flag = true;
								break;
							}
						} else {
							break;
						}
					}

					// Success callbacks need a non-empty result; an empty or missing one is
					// reported as ERROR_FAIL.
					if ((resultStr != null) && resultStr.length() > 0) {
						mResult = resultStr;
						if (null != mListener) {
							mListener.onUploadSuccess(mLocalFilePath, resultStr);
						}
						LogUtil.logVerbose("UploadFileSocket",
								"上传文件成功:" + resultStr);
						stopFlag = true;
					} else {
						if (null != mListener) {
							mListener.onUploadError(UploadError.ERROR_FAIL, mLocalFilePath);
							mLastError = UploadError.ERROR_FAIL;
						}
						LogUtil.logVerbose("UploadFileSocket",
								"上传文件失败:下行数据错误");
						stopFlag = true;
					}
				} catch (Exception e) {
					// Exceptions caught here include the unchecked wrapper thrown by uploadrequest
					// and IOExceptions from the socket.
					if (null != mListener) {
						if (mStopFlag) {
							mListener.onUploadError(UploadError.ERROR_FAIL, mLocalFilePath);
							mLastError = UploadError.ERROR_FAIL;	
						} else {
							mListener.onUploadFailed(mLocalFilePath);
						}
					}
					LogUtil.logVerbose("UploadFileSocket",
							"上传文件:失败" +
							e.toString());
					e.printStackTrace();
					stopFlag = true;
				}
			}
		}

		LogUtil.logVerbose("UploadFileSocket",
				"上传文件:返回状态:" + flag);

		return flag;
	}

	/**
	 * Closes any earlier socket, which also drops the prepared request, then opens a new socket
	 * with a 15-second connect timeout; it returns false when connecting throws.
	 */
	public boolean connect(String site, int port)
	{
		boolean result = false;

		mSite = site;
		mPort = port;

		disconnect();

		try {
			mSocket = new Socket();
			mSocket.connect(new InetSocketAddress(mSite, mPort), 15 * 1000);

			// isConnected only decides whether the log line is written; result is true whenever
			// connect returned without throwing.
			if (mSocket.isConnected())
				LogUtil.logVerbose("UploadFileSocket", "UploadFileClient is created! site:" +
						mSite + " port:" +
						mPort);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getResult()
	{
		return mResult;
	}

	public UploadError getError()
	{
		return mLastError;
	}

	/**
	 * Closes both streams and then the socket; mSocket is set to null only if all three closes
	 * succeed, so after an IOException the old socket stays referenced. The prepared request is
	 * dropped in either case.
	 */
	public void disconnect()
	{
		LogUtil.logVerbose("UploadFileSocket", "mUploadFilePath - STOP");
		if (mSocket != null) {
			try {
				InputStream in = mSocket.getInputStream();
				OutputStream out = mSocket.getOutputStream();

				in.close();
				out.close();
				mSocket.close();

				mSocket = null;
			} catch (IOException e) {
				LogUtil.logVerbose("UploadFileSocket", "STOP Error>>>" +
						e.toString());
				e.printStackTrace();
			}
		}

		if (null != mRequestPacket)
			mRequestPacket = null;

	}
}
