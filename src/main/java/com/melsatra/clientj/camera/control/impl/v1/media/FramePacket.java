/*
 * Holds one piece of a media frame: sequence id, frame index, position among the frame's pieces,
 * piece count, keyframe flag and bytes. AudioProtocol.parseFramePacket fills it, and VideoFrame
 * groups the pieces.
 */
package com.melsatra.clientj.camera.control.impl.v1.media;

public class FramePacket {

    private byte[] data       = null;
    /**
     * Holds the sub-index, which stays -1 until set, like seqId and frameIndex.
     */
    private int    index      = -1;
    private int    seqId      = -1;
    private int    frameIndex = -1;
    private int    subTotal   = 0;
    private boolean keyFrame = false;

    public FramePacket() {

    }


    public FramePacket(int seq, int frameIndex, int index, int subTotal, boolean isKeyFrame, byte[] data) {
        setSeqId(seq);
        setFrameIndex(frameIndex);
        setSubIndex(index);
        setData(data);
        setSubTotal(subTotal);
        setKeyFrame(isKeyFrame);
    }

    /**
     * Sets only the sub-index and data, leaving seqId and frameIndex at -1 and subTotal at 0.
     * VideoFrame.insertPacket builds pieces this way.
     */
    public FramePacket(int index, byte[] data) {
        setSubIndex(index);
        setData(data);
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int nSeqID) {
        this.seqId = nSeqID;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int index) {
        this.frameIndex = index;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setSubIndex(int index) {
        this.index = index;
    }

    public int getSubIndex() {
        return index;
    }

    public void setSubTotal(int subTotal) {
        this.subTotal = subTotal;
    }

    public int getSubTotal() {
        return subTotal;
    }

    public void setKeyFrame(boolean keyFrame) {
        this.keyFrame = keyFrame;
    }

    public boolean isKeyFrame() {
        return this.keyFrame;
    }
}
