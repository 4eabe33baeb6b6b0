/*
 * Reassembles packets from a TCP byte stream in which a 16-byte head declares the body length.
 * CumulativeProtocolDecoder keeps unread bytes between reads and calls doDecode again while it
 * returns true and data remains, so each call emits at most one packet. A half-built packet lives
 * in a session attribute, which lets the head be consumed in one call and the body in a later one.
 */
package com.melsatra.nvs.minaprots;

import com.belvenix.net.NetConstant;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.NetviewPacketHead;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class NVPMINADecoderTCP extends CumulativeProtocolDecoder {
    private static final String NETVIEW_PACKET_ATTR = NetviewPacket.class.getName();
    public final String tag;

    public NVPMINADecoderTCP(String tag) {
        this.tag = tag;
    }

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        boolean fullPkt = false;
        NetviewPacket pkt = (NetviewPacket) session.getAttribute(NETVIEW_PACKET_ATTR);
        if (null == pkt) {
            pkt = new NetviewPacket();
            session.setAttribute(NETVIEW_PACKET_ATTR, pkt);
        }
        if (null == pkt.head) {
            // packet head is 16 bytes
            if (in.remaining() < 16)
                return fullPkt;

            final byte[] pktHeadBuf = new byte[16];
            in.get(pktHeadBuf);
            pkt.headBuf = pktHeadBuf;
            pkt.head = new NetviewPacketHead(pkt.headBuf);

            int headType = pkt.head.getHeadType();
            if (!NetConstant.protocolIsValid(headType)) {
                throw new Exception("PACKET IS INVALID: " + headType);
            }
        }

        if (null != pkt.head) {
            final int bodyLen = pkt.head.getHeadSize();
            if (bodyLen < 0 || bodyLen > 65535) {
                throw new Exception("Pkt head size invalid:" + bodyLen);
            } else if (bodyLen == 0) {
                out.write(pkt);
                // Clearing the attribute makes the next call begin with a new head.
                session.removeAttribute(NETVIEW_PACKET_ATTR);
                fullPkt = true;
            } else if (in.remaining() >= bodyLen) {
                final byte[] pktBodyBuf = new byte[bodyLen];
                in.get(pktBodyBuf);
                pkt.setBody(pktBodyBuf);
                out.write(pkt);
                session.removeAttribute(NETVIEW_PACKET_ATTR);
                fullPkt = true;
            }
        }
        return fullPkt;
    }
}
