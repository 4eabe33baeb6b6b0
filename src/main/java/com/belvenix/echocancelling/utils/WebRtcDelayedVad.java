/*
 * Wraps a WebRtcVad and smooths its output: a frame reports 1 while any of the last 30 raw
 * results, the current one included, was positive. Otherwise the raw result passes through.
 */
package com.belvenix.echocancelling.utils;

import java.util.ArrayDeque;
import java.util.Queue;

public class WebRtcDelayedVad implements IVad {
	private final static String TAG = WebRtcDelayedVad.class.getSimpleName();
	private WebRtcVad _vad;
	private Queue<Boolean> flags;
	private final static int FILTER_SIZE = 30;
	private int usefulCount;

	public WebRtcDelayedVad(int sampleRate, int mode) {
		_vad = new WebRtcVad(sampleRate, mode);
	}

	@Override
	public void create() {
		_vad.create();
		// Must run before process, since push uses this queue.
		flags = new ArrayDeque<Boolean>();
		usefulCount = 0;
	}

	@Override
	public void destroy() {
		_vad.destroy();
		flags = null;
	}

	@Override
	public int process(short[] in, int size) {
		int _res = _vad.process(in, size);

		boolean isUseful = push(_res > 0);
		return isUseful ? 1 : _res;
	}

	/**
	 * Keeps usefulCount equal to the number of true flags queued; past FILTER_SIZE the oldest flag
	 * is dropped and uncounted.
	 */
	private boolean push(boolean flag) {
		flags.offer(flag);
		usefulCount += flag ? +1 : 0;
		if (flags.size() > FILTER_SIZE) {
			boolean head = flags.poll();
			usefulCount += head ? -1 : 0;
		}

		return usefulCount > 0;
	}
}
