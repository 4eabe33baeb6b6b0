package com.melsatra.android.media;

/**
 * Receives each non-empty AAC frame encoded from the microphone while talking.
 */
public interface NVAudioHandlerCallback {
    /**
     * 录制到音频的回调
     * @param data 音频的数据
     */
    void onAudioRecorded(byte[] data);
}
