/*
 * Tells MINA's KeepAliveFilter how to recognize and build keep-alive traffic for this packet
 * protocol. Incoming messages are classified by their head type, and outgoing requests and
 * acknowledgements are freshly encoded packets.
 */
package com.melsatra.nvs.minaprots;

import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.common.KeepAliveAckPkt;
import com.belvenix.net.packet.common.KeepAliveReqPkt;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class NVPKeepAliveMessageFactory implements KeepAliveMessageFactory {
    @Override
    public boolean isRequest(IoSession session, Object message) {
        // A message that is not a NetviewPacket makes this cast throw ClassCastException, so the
        // filter must see decoded packets.
        NetviewPacket pkt = (NetviewPacket) message;
        // 511: keep-alive request packet type
        if (pkt.head.getHeadType() == 511)
            return true;
        else
            return false;
    }

    @Override
    public boolean isResponse(IoSession session, Object message) {
        NetviewPacket pkt = (NetviewPacket) message;
        // 512: keep-alive ack packet type
        if (pkt.head.getHeadType() == 512)
            return true;
        else
            return false;
    }

    @Override
    public Object getRequest(IoSession session) {
        return new KeepAliveReqPkt().encode();
    }

    @Override
    public Object getResponse(IoSession session, Object request) {
        // The request's content is ignored; every reply is a new acknowledgement.
        return new KeepAliveAckPkt().encode();
    }
}
