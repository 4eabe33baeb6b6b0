/*
 * Serializes a packet by writing its stored head bytes and then its body bytes into one buffer; a
 * packet with no head produces no output.
 */
package com.melsatra.nvs.minaprots;

import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.NetviewPacketHead;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class NVPMINAEncoderTCP extends ProtocolEncoderAdapter {
    public final String tag;

    public NVPMINAEncoderTCP(String tag) {
        this.tag = tag;
    }

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out)
            throws Exception {
        final NetviewPacket pkt = (NetviewPacket) message;
        final NetviewPacketHead head = pkt.head;

        // Capacity is 16 plus the declared size, for example 116 for size 100; auto-expand lets
        // the buffer grow if the stored bytes are longer.
        if (head != null) {
            // 16-byte head plus body
            IoBuffer buf = IoBuffer.allocate(16 + head.getHeadSize())
                    .setAutoExpand(true).put(pkt.headBuf);
            if (pkt.bodyBuf != null) {
                buf.put(pkt.bodyBuf);
            }
            // flip sets the limit to the bytes written and the position to zero, so the whole
            // packet is sent.
            buf.flip();
            out.write(buf);
        }
    }
}
