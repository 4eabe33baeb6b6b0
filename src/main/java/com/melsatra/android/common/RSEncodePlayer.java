/*
 * Turns a string into audio and plays it once. RSEncoder splits its bytes into segments, and each
 * segment passes through the native encodeRS and is merged into one 16-bit mono PCM buffer, which
 * is then streamed through a new AudioTrack.
 */
package com.melsatra.android.common;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.belvenix.business.RSEncoder;

public class RSEncodePlayer {
    /**
     * Sample rate in Hz, used for both the track and the merged buffer.
     */
    private static final int FREQUNCEY = 32000;
    private static RSEncodePlayer player = null;
    static {
        // Must run before encodeRS is called, because that method is bound to this native library.
        System.loadLibrary("RSEncoder");
    }

    private RSEncodePlayer() {}

    /**
     * Creates the single instance on the first call.
     */
    public static RSEncodePlayer getPlayer() {
        if(null == player) {
            player = new RSEncodePlayer();
        }

        return player;
    }

    public native int[] encodeRS(int[] buffer);

    /**
     * Writes the whole buffer in stream mode, then stops and releases the track, so each call
     * builds its own AudioTrack.
     */
    public void play(String info) {
        int bufferSize = AudioTrack.getMinBufferSize(FREQUNCEY, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, FREQUNCEY,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);

        byte[] srcBytes = info.getBytes();
        int segmentNum = RSEncoder.calcSegmentNumber(srcBytes.length);
        short[] buffer = new short[RSEncoder.calcBufferSize(segmentNum)];
        int[] encodeResult, segementBytes;
        for(int k = 0; k < segmentNum; k++) {
            segementBytes = RSEncoder.convertBytes(srcBytes, k);
            encodeResult = encodeRS(segementBytes);
            RSEncoder.mergeBuffer(encodeResult, FREQUNCEY, buffer, k);
        }

        Log.e("RSEncode:", "min: " + AudioTrack.getMinVolume() + " max:" + AudioTrack.getMaxVolume());
        track.play();
        track.write(buffer, 0, buffer.length);
        track.stop();
        track.release();
    }

}
