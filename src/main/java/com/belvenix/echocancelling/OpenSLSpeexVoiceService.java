/*
 * Implements VoiceService on top of the native opensl-speex library. The Java side converts
 * between little-endian byte chunks and 16-bit samples and passes the configuration through. init
 * hands the settings to create and then starts playNRecord. Processed samples arrive in
 * callback(short[]) and reach the VoiceServiceCallback as bytes. The microphone starts muted, so
 * no chunks are delivered until setMicMute(false) is called.
 */
package com.belvenix.echocancelling;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OpenSLSpeexVoiceService extends VoiceService {
    private static final String TAG = OpenSLSpeexVoiceService.class.getSimpleName();
    /**
     * Mutable tunables shared by all instances. PROCESS_REDUCE, REDUCE_PLAY and REDUCE_RECORD are
     * read in the constructors; the three threshold values are read only when init runs.
     */
    public static float PROCESS_REDUCE = 1.0f;
    public static float REDUCE_PLAY = 0.5f;
    public static int INPUT_THRES = 3000;
    public static int BLACK_THRES = 500;
    public static float BLACK_RATIO = 0.0f;
    public static float REDUCE_RECORD = 1.0f;
    private boolean micMute = true;

    private int frameSize, filter, delay;
    private float reducePlay, reduceRecord, processVolumeRatio;

    public OpenSLSpeexVoiceService(int frameSize, int delay, int filter, float playbackVolumeRatio) {
        this.frameSize = frameSize;
        this.delay = delay;
        this.filter = filter;
        // The playback ratio is halved by REDUCE_PLAY, so a calibrated 0.7 gives 0.35.
        this.reducePlay = REDUCE_PLAY * playbackVolumeRatio;
        this.reduceRecord = REDUCE_RECORD;
        this.processVolumeRatio = PROCESS_REDUCE;
    }

    public OpenSLSpeexVoiceService(int frameSize, int delay, int filter,
                                   float reducePlay, float reduceRecord, float processVolumeRatio) {
        this.frameSize = frameSize;
        this.delay = delay;
        this.filter = filter;
        // Here too the given value is scaled by REDUCE_PLAY, so passing 1 yields 0.5.
        this.reducePlay = REDUCE_PLAY * reducePlay;
        this.reduceRecord = reduceRecord;
        this.processVolumeRatio = processVolumeRatio;
    }

    public int setPlayData(byte[] data, int length) {
        if (length > data.length) throw new IllegalArgumentException("length must less or equal to chunk's size");
        // Two bytes make one sample, so an odd length drops its last byte. Reading always starts
        // at index 0 of data.
        short[] pcmShorts = new short[length / 2];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcmShorts);
        setPlayData(pcmShorts, pcmShorts.length);
        // Reports the full byte length as accepted.
        return length;
    }

    @Override
    public void init() {
        if (reducePlay > 1) reducePlay = 1;// playback ratio is capped at 1
        // The cap is written back to the field, so later reset calls reuse it. create must run
        // before playNRecord starts the audio.
        create(frameSize, delay, filter, reducePlay, reduceRecord, processVolumeRatio, INPUT_THRES, BLACK_THRES, BLACK_RATIO);
        playNRecord();
    }

    @Override
    public void reset() {
        // Tears down the native session and rebuilds it from the same field values.
        shutdown();
        init();
    }

    @Override
    public void release() {
        shutdown();
        if (callback != null) callback.onServiceRelease();
    }

    @Override
    public boolean isMicMute() {
        return micMute;
    }

    @Override
    public void setMicMute(boolean mute) {
        this.micMute = mute;
    }

// Receives processed audio samples from the native layer
    public void callback(short[] out) {
        if (!isMicMute() && callback != null) {
            // Samples are re-encoded as little-endian bytes, two per sample. Chunks that arrive
            // while muted or with no callback set are discarded.
            byte[] chunk = new byte[out.length * 2];
            ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(out);
            callback.onChunkRec(chunk);
        }
    }

    public native void create(int frameSize, int delay, int filter, float reducePlay, float reduceRecord,
                              float processVolumeRatio, int inputThres, int blackThres, float blackRatio);

    public native void shutdown();

    public native void playback(int freq);

    public native void setPlayData(short[] data, int length);

    public native void stop();

    public native void playNRecord();

    static {
        // Loaded when the class is initialised, before any native method can be called.
        System.loadLibrary("opensl-speex");
    }
}
