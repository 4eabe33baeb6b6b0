/*
 * Describes one camera video channel as parsed by CameraProtocol.readChannelInfo; status is filled
 * separately by readChannelStatus. The type code drives every derived value: readChannelInfo sets
 * the live, replay and download flags from it, getTypeString names it and getGeneration groups it.
 * Timing fields are filled only for non-live channels and audio fields only for audio-carrying
 * types, so on other channels they keep their default of zero.
 */
package com.melsatra.clientj.camera.control.impl.v1.media;

public class VideoChannel {

    /**
     * Codes 0 to 2 are video only, 3 to 5 are the same three kinds with audio, and 6 is phone
     * live, which carries audio and counts as live.
     */
    public static final int VIDEO_CHANNEL_TYPE_LIVE                    = 0;
    public static final int VIDEO_CHANNEL_TYPE_NON_LIVE                = 1;
    public static final int VIDEO_CHANNEL_TYPE_REPLAY                  = 2;
    public static final int VIDEO_CHANNEL_TYPE_LIVE_WITH_AUDIO         = 3;
    public static final int VIDEO_CHANNEL_TYPE_NON_LIVE_WITH_AUDIO     = 4;
    public static final int VIDEO_CHANNEL_TYPE_REPLAY_WITH_AUDIO       = 5;
    public static final int VIDEO_CHANNEL_PHONE_LIVE                   = 6;

    /**
     * Values for audioChannelType. readChannelInfo stores the raw int, so other values pass
     * through unchanged.
     */
    public static final int AUDIO_CHANNEL_TYPE_MONO = 0;
    public static final int AUDIO_CHANNEL_TYPE_DUAL = 1;

    public static final int GENERATION_0_UNKNOWN = 0;
    public static final int GENERATION_1_VIDEO = 1;
    public static final int GENERATION_2_AV = 2;
    public static final int GENERATION_3_PHONE = 3;

    private int id;
    private int type;
    private int audioSampleRate;
    private int audioChannelType;
    private int audioSampleSize;
    private int codecID;
    private int audioCodecID;

    /**
     * framerate, width, height and the three flags are public and can be changed without going
     * through the setters.
     */
    public double framerate;
    public int width;
    public int height;
    /**
     * Stored as a double, though readChannelInfo fills it from a four-byte int.
     */
    private double bitrate;
    private String description;
    private int duration;
    private long start;
    private long end;
    /**
     * Set only by readChannelStatus, which builds a separate VideoChannel that holds just the id
     * and status.
     */
    private int status;

    /**
     * Set by readChannelInfo from type. A type outside 0 to 6 leaves all three false.
     */
    public boolean live;
    public boolean replay;
    public boolean download;

    public int generation;

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public double getFramerate() {
        return framerate;
    }

    public void setFramerate(double framerate) {
        this.framerate = framerate;
    }

    public double getBitrate() {
        return bitrate;
    }

    public void setBitrate(double bitrate) {
        this.bitrate = bitrate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Type 6 is not matched here and yields "unknown", as does any code outside 0 to 6.
     */
    public String getTypeString() {
        return type == VIDEO_CHANNEL_TYPE_LIVE || type == VIDEO_CHANNEL_TYPE_LIVE_WITH_AUDIO
                ? "live"
                : (type == VIDEO_CHANNEL_TYPE_NON_LIVE || type == VIDEO_CHANNEL_TYPE_NON_LIVE_WITH_AUDIO
                ? "download"
                : (type == VIDEO_CHANNEL_TYPE_REPLAY || type == VIDEO_CHANNEL_TYPE_REPLAY_WITH_AUDIO
                ? "replay"
                : "unknown"));
    }

    @Override
    public String toString() {
        // %02f keeps six decimals, so a framerate of 25 prints as 25.000000. The audio rate and
        // channel type print 0 for channels without audio.
        return String.format("Channel %d, %s, %dx%d, %02f fps, %02f kbps, %d Hz, %d AC ",
                this.getId(),
                this.getTypeString(),
                this.getWidth(),
                this.getHeight(),
                this.getFramerate(),
                this.getBitrate(),
                this.getAudioSampleRate(),
                this.getAudioChannelType());

    }

    public void setType(int nType) {
        this.type = nType;
    }

    public int getType() {
        return this.type;
    }

    public int getAudioSampleRate() {
		return audioSampleRate;
	}

	public void setAudioSampleRate(int audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}

	public int getAudioChannelType() {
		return audioChannelType;
	}

	public void setAudioChannelType(int audioChannelType) {
		this.audioChannelType = audioChannelType;
	}

	public int getCodecID() {
		return codecID;
	}

	public void setCodecID(int codecID) {
		this.codecID = codecID;
	}

    public int getAudioSampleSize() {
        return audioSampleSize;
    }

    public void setAudioSampleSize(int audioSampleSize) {
        this.audioSampleSize = audioSampleSize;
    }

	public int getAudioCodecID() {
		return audioCodecID;
	}

	public void setAudioCodecID(int audioCodecID) {
		this.audioCodecID = audioCodecID;
	}

	public boolean isReplay() {
		return replay;
	}

	public void setReplay(boolean replay) {
		this.replay = replay;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

    /**
     * Computed from type on each call: 0 to 2 give 1, 3 to 5 give 2, 6 gives 3, and anything else
     * gives 0.
     */
    public int getGeneration() {
        int gen = GENERATION_0_UNKNOWN;
        switch (type) {
            case VIDEO_CHANNEL_TYPE_LIVE:
            case VIDEO_CHANNEL_TYPE_NON_LIVE:
            case VIDEO_CHANNEL_TYPE_REPLAY:
                gen = GENERATION_1_VIDEO;
                break;
            case VIDEO_CHANNEL_TYPE_LIVE_WITH_AUDIO:
            case VIDEO_CHANNEL_TYPE_NON_LIVE_WITH_AUDIO:
            case VIDEO_CHANNEL_TYPE_REPLAY_WITH_AUDIO:
                gen = GENERATION_2_AV;
                break;
            case VIDEO_CHANNEL_PHONE_LIVE:
                gen = GENERATION_3_PHONE;
                break;
            default:
        }
        return gen;
    }
}
