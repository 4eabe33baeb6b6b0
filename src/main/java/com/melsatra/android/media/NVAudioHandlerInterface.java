package com.melsatra.android.media;

/**
 * Implementations use one AAC codec both to decode incoming audio for playback and to encode
 * microphone audio for talk-back.
 */
public interface NVAudioHandlerInterface {

    /**
     * 初始化
     */
    void init(NetviewCodec codec, int audioSampleRate, int audioChannels);

    /**
     * 关闭
     */
    void close();

    /**
     * 结束
     */
    void finish();

    /**
     * 设置静音
     */
    void setMute(boolean isMute);

    /**
     * 是否初始化操作
     */
    boolean getInit();

    /**
     * 是否使用系统自带的audioTrack 播放
     */
    void useAudioTackPlay(boolean isUse);

    /**
     * 音频写入方法
     */
    void onAudioDataSunk(byte[] audioData);

    /**
     * 开始对讲
     */
    void startTalking(NVAudioHandlerCallback callback);

    /**
     * 结束对讲
     */
    void stopTalking();
}
