/*
 * Reassembles one frame from FramePackets kept in a TreeMap by sub-index. The frame marks itself
 * done once the number of stored pieces equals the expected total given at construction. Pieces
 * for another frame index are rejected with a false return, and getPackets hands the pieces back
 * in sub-index order.
 */
package com.melsatra.clientj.camera.control.impl.v1.media;

import java.util.ArrayList;
import java.util.TreeMap;

public class VideoFrame  {

    private int frameIndex;
    private TreeMap<Integer, FramePacket> packets = new TreeMap<Integer, FramePacket>();
    private boolean isDone = false;
    private int totalPacketNum = 0;
    private boolean keyFrame;

    public VideoFrame(int index, boolean isKeyFrame, int packetNum) {
        setFrameIndex(index);
        setKeyFrame(isKeyFrame);
        this.totalPacketNum = packetNum;
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    public void setKeyFrame(boolean keyFrame) {
        this.keyFrame = keyFrame;
    }

    /**
     * Does not clear the stored pieces or the done flag.
     */
    public void setVideoFrame(int index, int size) {
        setFrameIndex(index);
        totalPacketNum = size;
    }

    public int getPacketsCount()
    {
        return packets.size();
    }

    public void removeAllPackets() {
        packets.clear();
    }

    /**
     * Returns false only when the frame index does not match. A duplicate sub-index keeps the
     * stored piece, and a sub-index at or above totalPacketNum is dropped. With a total of 3,
     * pieces 0, 1 and 2 in any order set done on the third.
     */
    public boolean addPacket(FramePacket pkt) {
        boolean match = true;
        if(pkt.getFrameIndex() != frameIndex) {
            match = false;
        } else {
            FramePacket p = packets.get(pkt.getSubIndex());
            if(p != null) {
                // Duplicate sub-packet: the one already stored is kept
                p.getSeqId();
                pkt.getSeqId();
            } else {
                if(pkt.getSubIndex() < totalPacketNum) {
                    packets.put(pkt.getSubIndex(), pkt);
                }

                if(packets.size() == totalPacketNum) {
                    setDone(true);
                }
            }
        }

        return match;
    }

    /**
     * Unlike addPacket, this has no upper bound and replaces an existing piece. Done is reached
     * only once the map holds totalPacketNum distinct sub-indexes.
     */
    public boolean insertPacket(int findex, int sindex, byte[] data) {
        boolean match = true;
        if(findex != frameIndex) {
            match = false;
        } else {

            packets.put(sindex, new FramePacket(sindex, data));

            if(packets.size() == totalPacketNum) {
                setDone(true);
            }
        }

        return match;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean isDone() {
        return this.isDone;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public int getTotalPacketNum() {
        return totalPacketNum;
    }

    public ArrayList<FramePacket> getPackets() {
        final ArrayList<FramePacket> lst = new ArrayList<FramePacket>();

        for(Integer i : packets.keySet()) {
            lst.add(packets.get(i));
        }

        return lst;
    }

    public byte[] getPacket(int sindex) {
        return packets.get(sindex).getData();
    }

    /**
     * Clears the pieces, count and done flag and sets the frame index to 0, leaving keyFrame as it
     * was.
     */
    public void reset() {
        isDone = false;
        totalPacketNum = 0;
        frameIndex = 0;
        removeAllPackets();
    }
}
