/*
 * Decodes at most one packet from each buffer it is handed and keeps no per-session state, so
 * finishDecode and dispose have nothing to do. The body is transport-decrypted before the packet
 * is emitted, while a head-only packet is emitted as it is.
 */
package com.melsatra.nvs.minaprots;

import com.belvenix.net.packet.NetviewPacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class NVPMINADecoderUDP  implements ProtocolDecoder {
    @Override
    public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        // packet head is 16 bytes
        if (in.remaining() >= 16) {
            NetviewPacket pkt = null;
            in.mark();
            byte[] pktHeadBuf = new byte[16];
            in.get(pktHeadBuf, 0, pktHeadBuf.length);

            pkt = new NetviewPacket(pktHeadBuf);

            final int size = pkt.head.getHeadSize();
            if (size < 0 || size > 65535) {
                throw new IllegalArgumentException("Pkt head size invalid:" + size);
            } else if (size == 0) {
                out.write(pkt);
            }
            else if (in.remaining() < size) {
                // Rewinds to the mark set before the head, so the position is back at the head and
                // no packet is emitted.
                in.reset();
            } else {
                byte[] pktBodyBuf = new byte[size];
                in.get(pktBodyBuf, 0, pktBodyBuf.length);
                pkt.setBody(pktBodyBuf);
                pkt.doTransportDecrypt();
                out.write(pkt);
            }
        }
    }

    @Override
    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
    }

    @Override
    public void dispose(IoSession session) throws Exception {
    }
}
