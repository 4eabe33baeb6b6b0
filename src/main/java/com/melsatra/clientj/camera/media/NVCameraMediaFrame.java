/*
 * Holds one audio or video frame in two forms, a wire buffer and its parsed fields, and converts
 * between them: decode fills the fields from the buffer, encode rebuilds the buffer from the
 * fields. The wire form is a 1-byte header, a 4-byte timestamp from offset 1, then the payload.
 */
package com.melsatra.clientj.camera.media;

import com.belvenix.util.common.NetviewType;

public class NVCameraMediaFrame {
    
    /**
     * These codes go in the high nibble of the header byte; a mediaType of 0 means the frame was
     * never decoded or built with a type.
     */
    private static final int MEDIA_TYPE_VIDEO = 1;
    private static final int MEDIA_TYPE_AUDIO = 2;
    
    private int mediaType;
    private boolean keyFrame;
    private long pts;
    private byte[] mediaData;
    private byte[] rawdata;
    
    /**
     * Stores only the wire buffer; type, key flag, timestamp and payload stay unset until decode
     * is called.
     */
    public NVCameraMediaFrame(byte[] data) {
        rawdata = data;
    }
    
    public NVCameraMediaFrame(boolean isVideoFrame, boolean isKeyFrame, int timestamp, byte[] data) {
        this.mediaType = isVideoFrame? MEDIA_TYPE_VIDEO: MEDIA_TYPE_AUDIO;
        this.keyFrame = isKeyFrame;
        this.pts = timestamp;
        this.mediaData = data;
    }
    
    public boolean isVideoFrame() {
        return mediaType == MEDIA_TYPE_VIDEO;
    }
    
    public boolean isAudioFrame() {
        return mediaType == MEDIA_TYPE_AUDIO;
    }
    
    public boolean isKeyFrame() {
        return keyFrame;
    }
    
    public long getPTS() {
        return pts;
    }
    
    public byte[] getMediaData() {
        return mediaData;
    }
    
    public byte[] getRawdata() {
        return rawdata;
    }
    
    public NVCameraMediaFrame decode() {
        // Buffers shorter than the 5-byte header are left undecoded; exactly 5 bytes gives an
        // empty payload.
        if (rawdata != null && rawdata.length >= 5) {
            // A header byte of 0x11 yields type 1 (video) here and the key flag from bit 0 below.
            mediaType = rawdata[0] >> 4 & 0XFF;
            keyFrame = (rawdata[0] & 0X01) == 1;
            pts = NetviewType.byte2uintLittle(rawdata, 1);
            mediaData = new byte[rawdata.length - 5];
            System.arraycopy(rawdata, 5, mediaData, 0, mediaData.length);
        }
        return this;
    }
    
    public NVCameraMediaFrame encode() {
        if (mediaData != null) {
            rawdata = new byte[mediaData.length + 5];
            rawdata[0] = 0X00;
            if (isVideoFrame()) {
                rawdata[0] |= (MEDIA_TYPE_VIDEO << 4);
                if (isKeyFrame()) rawdata[0] |= 0X01;
            } else {
                // Audio frames never get the key bit, and any frame that is not video is written
                // with the audio type.
                rawdata[0] |= (MEDIA_TYPE_AUDIO << 4);
            }
            NetviewType.uint2byteLittle(pts, rawdata, 1);
            System.arraycopy(mediaData, 0, rawdata, 5, mediaData.length);
        }
        return this;
    }
}
