/*
 * Turns raw video packets into typed objects in two steps. parseVideoData splits off a two-byte
 * prefix (channel id and flag bits) and keeps the rest as payload, and parseFramePacket reads a
 * frame header from that payload. Any failure while reading, including short or null input, is
 * rethrown as a ProtocolException with the cause attached.
 */
package com.melsatra.clientj.camera.control.impl.v1.media;

import com.melsatra.clientj.camera.control.impl.v1.business.ProtocolException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class VideoProtocol {

    public static VideoData parseVideoData(byte[] data)throws ProtocolException{
        VideoData vd = new VideoData();
        try{
            vd.setChannelId(data[0]);
            // Bit 0 of byte 1 marks a header, bit 1 a key frame and bit 2 a fragmented packet.
            vd.setHeader((data[1]&0x1)!=0);
            vd.setKeyframe((data[1]&0x2)!=0);
            vd.setFragmented((data[1]&0x4)!=0);
            byte[] copy = new byte[data.length-2];
            System.arraycopy(data, 2, copy, 0, data.length-2);
            vd.setData(copy);

        }catch(Throwable t){
            throw new ProtocolException("Error when parsing video packet", t);
        }

        return vd;
    }

    public static FramePacket parseFramePacket(VideoData vd, int avGeneration) throws ProtocolException {
        if(vd.isHeader()){
            throw new ProtocolException("Video header is not in a frame packet");
        }
        try{
            byte[] data = vd.getData();
            FramePacket packet = new FramePacket();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Layout: a 4-byte big-endian sequence id, then 4 bytes used as the frame index, then
            // two big-endian shorts (sub-total, sub-index) for fragmented packets only, then the
            // payload.
            packet.setSeqId(in.readInt());

            byte[] timeStamp = new byte[4];
            // Generations 2 and 3 store the index little-endian, so the bytes are reversed before
            // readInt. Bytes 01 00 00 00 give 1 for those generations but 16777216 for generation
            // 1. Any other generation consumes no bytes, and the index reads as 0.
            if (avGeneration == 3) {
                timeStamp[3] = in.readByte();
                timeStamp[2] = in.readByte();
                timeStamp[1] = in.readByte();
                timeStamp[0] = in.readByte();
            } else if(avGeneration == 1) {
                timeStamp[0] = in.readByte();
                timeStamp[1] = in.readByte();
                timeStamp[2] = in.readByte();
                timeStamp[3] = in.readByte();
            } else if(avGeneration == 2){
                timeStamp[3] = in.readByte();
                timeStamp[2] = in.readByte();
                timeStamp[1] = in.readByte();
                timeStamp[0] = in.readByte();
            }else {
                System.out.println("Wrong avGenenration Judgement!");
            }

            DataInputStream time = new DataInputStream(new ByteArrayInputStream(timeStamp));
            packet.setFrameIndex(time.readInt());
            packet.setKeyFrame(vd.isKeyframe());
            if(vd.isFragmented()){
                packet.setSubTotal((int)in.readShort());
                packet.setSubIndex((int)in.readShort());
            }else{
                packet.setSubTotal(1);
                packet.setSubIndex(0);
            }
            // available() on a byte-array stream is the count of unread bytes, so the payload is
            // everything after the header.
            byte[] videoData = new byte[in.available()];
            in.readFully(videoData);
            packet.setData(videoData);
            return packet;
        }catch(Throwable t){
            throw new ProtocolException("Error when parsing video packet", t);
        }
    }
}
