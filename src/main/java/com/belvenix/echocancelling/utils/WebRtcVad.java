/*
 * Binds to the native webrtc_vad library: create obtains a handle for the mode, process passes it
 * with rate and samples, destroy releases it.
 */
package com.belvenix.echocancelling.utils;

import java.nio.ByteBuffer;

public class WebRtcVad implements IVad {
	static {
		// Runs once at class initialization, before any native method here is called.
		System.loadLibrary("webrtc_vad");
	}
	private ByteBuffer handle;
	private int mode;
	private int sampleRate;

	public WebRtcVad(int sampleRate, int mode) {
		this.sampleRate = sampleRate;
		this.mode = mode;
	}

	@Override
	public void create() {
		// Must precede process and destroy, which both pass this handle to native code.
		this.handle = create(this.mode);
	}

	@Override
	public void destroy() {
		destroy(handle);
	}

	@Override
	public int process(short[] data, int size) {
		return process(this.handle, this.sampleRate, data, size);
	}

	private native ByteBuffer create(int mode);

	private native void destroy(ByteBuffer handle);

	public native int process(ByteBuffer handle, int samplingfreq, short[] data,
			int size);
}
