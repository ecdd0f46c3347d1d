/*
 * Stand-in for the app's native AMR-NB encoder wrapper (com.vellania.chatmodel.AmrEncodeDecode),
 * whose library no package registry serves. Only the members the app calls. A plain encoder: for
 * every 160 samples (20 ms) of the 8 kHz mono 16-bit PCM it gets, it writes one well-formed AMR-NB
 * storage frame of the asked mode (frame header byte and that mode's frame size), so the file the
 * app writes ("#!AMR\n" + frames) has the right structure and length. The frame bits are a coarse
 * level sketch of the PCM, not real speech coding, so a real decoder plays noise, not the voice.
 */
package com.vellania.chatmodel;

public class AmrEncodeDecode {
	// Speech bytes of one frame per mode 0-7 (MR475 ... MR122), without the header byte.
	private static final int[] FRAME_BYTES = { 12, 13, 15, 17, 19, 20, 26, 31 };
	private static final int SAMPLES = 160;

	private int nextInstance = 1;

	// Creates an encoder instance and returns its number (dtx is not used).
	public synchronized int EncoderInterfaceinit(int dtx) {
		return nextInstance++;
	}

	// Encodes speech (PCM16 little-endian) with the given mode into out; returns the bytes written.
	public int EncoderInterfaceEncode(int instance, int mode, byte[] speech, byte[] out, byte[] forceSpeech) {
		if (mode < 0 || mode >= FRAME_BYTES.length)
			mode = 7;
		int payload = FRAME_BYTES[mode];
		int written = 0;
		for (int start = 0; start + SAMPLES * 2 <= speech.length && written + 1 + payload <= out.length; start += SAMPLES * 2) {
			out[written++] = (byte) (0x04 | (mode << 3));
			// Each speech byte holds the mean level of its share of the frame's samples.
			for (int i = 0; i < payload; i++) {
				int from = i * SAMPLES / payload;
				int to = (i + 1) * SAMPLES / payload;
				long sum = 0;
				for (int s = from; s < to; s++) {
					int sample = (short) ((speech[start + 2 * s] & 0xff) | (speech[start + 2 * s + 1] << 8));
					sum += Math.abs(sample);
				}
				out[written++] = (byte) Math.min(255, sum / Math.max(1, to - from) / 128);
			}
		}
		return written;
	}

	// Releases an encoder instance.
	public void EncoderInterfaceexit(int instance) {
	}
}
