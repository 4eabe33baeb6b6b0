/*
 * Turns a raw audio packet into AudioData by splitting off a two-byte header, then turns
 * non-header AudioData into a FramePacket for reassembly. Any parsing failure is rethrown as
 * ProtocolException.
 */
package com.melsatra.clientj.camera.control.impl.v1.media;

import com.melsatra.clientj.camera.control.impl.v1.business.ProtocolException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class AudioProtocol {

    public static AudioData parseAudioData(byte[] packet) throws ProtocolException {
        AudioData ad = new AudioData();
        try {
            ad.setChannelId(packet[0]);
            // Byte 1 is a flag set: bit 0 is header, bit 1 keyframe and bit 2 fragmented, so 0x06
            // is a fragmented keyframe that is not a header. A packet under two bytes fails and is
            // wrapped.
            ad.setHeader((packet[1] & 0x01) != 0);
            ad.setKeyframe((packet[1] & 0x02) != 0);
            ad.setFragmented((packet[1] & 0x04) != 0);
            byte[] data = new byte[packet.length - 2];
            System.arraycopy(packet, 2, data, 0, packet.length - 2);
            ad.setData(data);
        } catch (Throwable t) {
            throw new ProtocolException("Error when parsing audio packet", t);
        }

        return ad;
    }

    public static FramePacket parseFramePacket(AudioData ad) throws ProtocolException {
        if(ad.isHeader()) {
            throw new ProtocolException("Audio header is not in a frame packet");
        }

        try {
            byte[] data = ad.getData();
            byte[] temp = new byte[4];
            FramePacket packet = new FramePacket();

            DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
            // The sequence id is read big-endian, but the frame index bytes are reversed into temp
            // so that it reads as little-endian: 01 00 00 00 gives 1.
            packet.setSeqId(is.readInt());

            temp[3] = is.readByte();
            temp[2] = is.readByte();
            temp[1] = is.readByte();
            temp[0] = is.readByte();
            DataInputStream tempStream = new DataInputStream(new ByteArrayInputStream(temp));
            packet.setFrameIndex(tempStream.readInt());
            packet.setKeyFrame(ad.isKeyframe());
            // Fragmented packets add two signed shorts, sub-total and sub-index. Otherwise the
            // frame is a single piece at index 0.
            if(ad.isFragmented()) {
                packet.setSubTotal(is.readShort());
                packet.setSubIndex(is.readShort());
            } else {
                packet.setSubTotal(1);
                packet.setSubIndex(0);
            }
            // available() on a byte-array stream is the exact remaining count, so every byte after
            // the 8- or 12-byte header becomes frame data.
            byte[] frameData = new byte[is.available()];
            is.readFully(frameData);
            packet.setData(frameData);
            return packet;
        } catch (Throwable t) {
            throw new ProtocolException("Error when parsing audio packet", t);
        }
    }
}
