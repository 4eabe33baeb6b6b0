/*
 * Holds one parsed video payload: the channel number, the three flags taken from the flag byte,
 * and the raw data bytes, each stored by a plain setter with no checks.
 */
package com.melsatra.clientj.camera.control.impl.v1.media;

/**
 * One video payload: [channel][flags: bit0 header, bit1 key frame, bit2 fragmented][data], as VideoProtocol parses it
 */
public class VideoData {

    private int     channelId;
    /**
     * Set from bit 0 of the flag byte; the three flags come from separate bits, so a key frame can
     * also be fragmented.
     */
    private boolean header;
    private boolean keyframe;
    private boolean fragmented;
    /**
     * Kept by reference, not copied, so a caller that reuses its buffer changes what getData
     * returns.
     */
    private byte[]  data;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isKeyframe() {
        return keyframe;
    }

    public void setKeyframe(boolean keyframe) {
        this.keyframe = keyframe;
    }

    public boolean isFragmented() {
        return fragmented;
    }

    public void setFragmented(boolean fragmented) {
        this.fragmented = fragmented;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
