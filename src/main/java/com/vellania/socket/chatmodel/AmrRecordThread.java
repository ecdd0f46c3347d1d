/*
 * Captures microphone PCM on a background thread and writes it as an AMR file at the owner's path.
 * All state is shared through the owning VoiceRecorder: recording, recorder, bufferSize, filePath,
 * encoder and handler. Clearing recording is what ends the capture. Each read sends a volume
 * message to the owner's handler and fills a fixed-size block, and each full block goes through
 * the owner's encoder into the file. Whatever is left when recording stops is encoded once more as
 * a final block. Failures reach the handler as errorMessage.
 */
package com.vellania.socket.chatmodel;

import android.media.AudioRecord;
import android.os.Message;

import com.vellania.util.VellaniaUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音线程类
 *
 */
class AmrRecordThread extends Thread {
	
	final VoiceRecorder owner;
	
	AmrRecordThread(VoiceRecorder owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Records until owner.recording turns false, encoding full chunks into the AMR file. Any
		// exception is printed and reported to the handler as an error.
		Integer encoder_instance = null;
		RandomAccessFile file = null;
		try {
			// The finally block releases the encoder instance and the file. encoder_instance stays
			// null if init throws, so the exit call is skipped in that case.
			encoder_instance = this.owner.encoder.EncoderInterfaceinit(0);
			this.owner.volume = 0;
			
			// 创建数据通道对象
			file = new RandomAccessFile(VellaniaUtils.stripSdcardPrefix(this.owner.filePath), "rws");
			file.setLength(0); // Set file length to 0, to prevent unexpected behavior in case the file already existed
			// The AMR file header has to come before the first encoded frame.
			file.write("#!AMR\n".getBytes());
			
			// 创建录音所需的变量
			final byte[] writeBuffer = new byte[this.owner.bufferSize];// 存放读取的录音后字节流
			// This is always a multiple of 6400 that is larger than bufferSize: 3200 gives 6400,
			// and both 6400 and 8000 give 12800. So a single read never overflows an empty block.
			final int encodeBufferSize = 6400 + (this.owner.bufferSize / 6400) * 6400; // 按6400字节的整数倍计算缓存大小
			final byte[] tempBuffer = new byte[encodeBufferSize]; // 用于音频编码
			int tempBufferSize = 0; // 编码缓冲大小
			byte[] singleBuffer = null; // 未能放入编码缓冲区的剩余录音数据
			
			// 开始读取录音数据
			while (this.owner.recording) {
				// 录音对象为空或未初始化则跳过本次读取
				if (this.owner.recorder == null || this.owner.recorder.getState() != AudioRecord.STATE_INITIALIZED) {
					// Retries at once, without sleeping, until a recorder is ready or recording
					// ends.
					continue;
				}
				int bufferReadSize = this.owner.recorder.read(writeBuffer, 0, this.owner.bufferSize);

				// 获取音量
				if (bufferReadSize == AudioRecord.ERROR_INVALID_OPERATION 
					|| bufferReadSize == AudioRecord.ERROR_BAD_VALUE) {

					// 发送录音异常消息
					this.owner.handler.sendEmptyMessage(this.owner.errorMessage);
					continue;
				} else {
					// Signed bytes are squared and summed over the whole writeBuffer, and that
					// total divided by the number of bytes read becomes arg1.
					int Vi = 0;
					for (byte value : writeBuffer) {
						Vi += (value * value);
					}
					
					Message msg = this.owner.handler.obtainMessage();
					msg.what = this.owner.volumeMessage;
					msg.arg1 = (int) ((float) Vi / bufferReadSize);
					this.owner.handler.sendMessage(msg);
				}
				
				// 设置编码缓存区
				int remainLen = encodeBufferSize - tempBufferSize;
				int copySize = (remainLen > bufferReadSize ? bufferReadSize : remainLen);
				System.arraycopy(writeBuffer, 0, tempBuffer, tempBufferSize, copySize);
				tempBufferSize += copySize;
				// This happens only when the block filled up in the middle of a read. The
				// remainder is always shorter than a block, so once the flush below resets
				// tempBufferSize it fits at the start.
				if (copySize < bufferReadSize) {
					// 更新剩余 buffer
					singleBuffer = new byte[bufferReadSize - copySize];
					System.arraycopy(writeBuffer, copySize, singleBuffer, 0, bufferReadSize - copySize);
				}
				
				// 检查是否可以开始编码
				if (tempBufferSize == encodeBufferSize) {
					final byte[] encodeBuffer = new byte[encodeBufferSize]; // 用于存放数据流的缓存区
					// 开始编码
					final int size = this.owner.encoder.EncoderInterfaceEncode(encoder_instance, 1, tempBuffer, encodeBuffer, null);
					file.write(encodeBuffer, 0, size);
					tempBufferSize = 0;
				}
				// 剩余数据写入编码缓冲区
				if (null != singleBuffer) {
					System.arraycopy(singleBuffer, 0, tempBuffer, tempBufferSize, singleBuffer.length);
					tempBufferSize += singleBuffer.length;
					singleBuffer = null;
				}
			}
			
			// 编码剩余的录音数据
			final byte[] encodeBuffer = new byte[encodeBufferSize]; // 用于存放数据流的缓存区
			final byte[] tempEncodeBuffer = new byte[encodeBufferSize]; // 用于存放数据的临时缓冲区
			// Copying into a fresh array zero-fills everything past tempBufferSize before the last
			// encode, which runs even when no bytes are pending.
			System.arraycopy(tempBuffer, 0, tempEncodeBuffer, 0, tempBufferSize);
			// 开始编码
			final int size = this.owner.encoder.EncoderInterfaceEncode(encoder_instance, 1, tempEncodeBuffer, encodeBuffer, null);
			file.write(encodeBuffer, 0, size);

		} catch (Exception e) {
			e.printStackTrace();
			this.owner.handler.sendEmptyMessage(this.owner.errorMessage);
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (encoder_instance != null) {
				this.owner.encoder.EncoderInterfaceexit(encoder_instance);
			}
		}
	}
}
