package com.vellania.chatmodel;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.SparseArray;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AMR-NB编码器: 8kHz单声道16位PCM编码为AMR帧(文件存储格式, 每帧以帧头字节开始).
 * 每个实例号对应一个系统编码器, 第一次编码时按模式设置码率并启动.
 */
public class AmrEncodeDecode {
	// AMR-NB模式号(0-7)对应的码率
	private static final int[] BIT_RATES = { 4750, 5150, 5900, 6700, 7400, 7950, 10200, 12200 };
	private static final long TIMEOUT_US = 10000;

	private final SparseArray<MediaCodec> encoders = new SparseArray<MediaCodec>();
	private final SparseArray<Long> inputTimes = new SparseArray<Long>();
	private int nextInstance = 1;

	// 创建编码器实例, 返回实例号
	public synchronized int EncoderInterfaceinit(int dtx) {
		MediaCodec codec;
		try {
			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		int instance = nextInstance++;
		encoders.put(instance, codec);
		return instance;
	}

	// 按mode编码speech中的PCM数据, 把已输出的帧写入out, 返回写入的字节数
	public synchronized int EncoderInterfaceEncode(int instance, int mode, byte[] speech, byte[] out, byte[] forceSpeech) {
		MediaCodec codec = encoders.get(instance);
		if (codec == null)
			return 0;

		Long time = inputTimes.get(instance);
		if (time == null) {
			MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
			format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATES[mode >= 0 && mode < BIT_RATES.length ? mode : 7]);
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
			time = 0L;
		}

		int written = 0;
		int offset = 0;
		while (offset < speech.length) {
			int index = codec.dequeueInputBuffer(TIMEOUT_US);
			if (index >= 0) {
				ByteBuffer buffer = codec.getInputBuffer(index);
				buffer.clear();
				int size = Math.min(buffer.remaining(), speech.length - offset);
				buffer.put(speech, offset, size);
				codec.queueInputBuffer(index, 0, size, time, 0);
				offset += size;
				// 16位单声道8kHz: 每秒16000字节
				time += size * 1000000L / 16000;
			}
			written = drain(codec, out, written);
		}
		inputTimes.put(instance, time);

		return drain(codec, out, written);
	}

	// 释放编码器实例
	public synchronized void EncoderInterfaceexit(int instance) {
		MediaCodec codec = encoders.get(instance);
		if (codec != null) {
			if (inputTimes.get(instance) != null)
				codec.stop();
			codec.release();
			encoders.remove(instance);
			inputTimes.remove(instance);
		}
	}

	// 取出编码器已输出的帧, 直到没有输出或out写满
	private int drain(MediaCodec codec, byte[] out, int written) {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		while (true) {
			int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER)
				break;
			if (index < 0)
				continue;
			if (written + info.size > out.length) {
				// out按PCM大小分配, 远大于编码结果; 放不下的帧丢弃
				codec.releaseOutputBuffer(index, false);
				break;
			}
			ByteBuffer buffer = codec.getOutputBuffer(index);
			buffer.position(info.offset);
			buffer.get(out, written, info.size);
			written += info.size;
			codec.releaseOutputBuffer(index, false);
		}
		return written;
	}
}
