package com.belvenix.echocancelling;

/**
 * Base for voice engines. callback is protected so subclasses can deliver recorded chunks and
 * release notices.
 */
public abstract class VoiceService {
    public static final int CHANNEL_TYPE_STEREO = 2;
    public static final int CHANNEL_TYPE_MONO = 1;
    protected VoiceServiceCallback callback;

    /**
     * May be null. Subclasses check for null before calling it.
     */
    public void setCallback(VoiceServiceCallback callback) {
        this.callback = callback;
    }

    /**
     * play data at {@param chunk} <br/>
     * may not be played now, it is number of {@param length} data play later<br/>
     *
     * @param chunk
     * @param length data which to be played later
     * @return data size would be played later, may be less than {@param length}
     */
    public abstract int setPlayData(byte[] chunk, int length);

    public abstract void init();

    public abstract void reset();//重置

    public abstract void release();

    public abstract boolean isMicMute();

    public abstract void setMicMute(boolean mute);
}
