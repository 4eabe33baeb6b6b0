/*
 * Cuts a stream of short samples into fixed-size frames, keeping any leftover tail in an internal
 * buffer until later input completes it.
 */
package com.belvenix.echocancelling.utils;

import java.lang.reflect.Array;

public class SplitBuffer {
	private short[] buffer;
	private int frameSize;
	private int lastSize;

	public SplitBuffer(int frameSize) {
		this.frameSize = frameSize;
		buffer = new short[frameSize];
		lastSize = 0;
	}

	public short[][] split(short[] in) {
		if (null == in)
			return null;
		int needSize = frameSize;
		int totalSize = in.length + lastSize;
		// Example: frameSize 160 with 100 carried and 250 new gives totalSize 350, so two frames
		// and a 30-sample remainder.
		int fillSize = totalSize / needSize;
		if (fillSize == 0) {
			// Here lastSize plus in.length is below frameSize, so the append fits the buffer.
			System.arraycopy(in, 0, buffer, lastSize, in.length);
			lastSize += in.length;
			return null;
		}
		short[][] result = (short[][]) Array.newInstance(short.class, fillSize, needSize);
		short[] temp = new short[totalSize];
		System.arraycopy(buffer, 0, temp, 0, lastSize);
		System.arraycopy(in, 0, temp, lastSize, in.length);
		for (int i = 0; i < fillSize; ++i) {
			System.arraycopy(temp, needSize * i, result[i], 0, needSize);
		}
		System.arraycopy(temp, needSize * fillSize, buffer, 0, totalSize
				% needSize);
		lastSize = totalSize % needSize;
		return result;
	}
}
