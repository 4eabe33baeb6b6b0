/*
 * Supplies MINA with one encoder and one decoder for this packet protocol. The encoder is
 * NVPMINAEncoderTCP for either encode mode. The decode mode picks the TCP or UDP decoder, and a
 * null mode also gets TCP.
 */
package com.melsatra.nvs.minaprots;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class NVPMINACodecFactory implements ProtocolCodecFactory {
    private final ProtocolEncoder encoder;
    private final ProtocolDecoder decoder;

    public enum ENCODE_MODE {
        ENCODER_TCP,
        ENCODER_UDP
    };

    public enum DECODE_MODE {
        DECODER_TCP,
        DECODER_UDP
    };

    public NVPMINACodecFactory(String tag, ENCODE_MODE encode_mode, DECODE_MODE decode_mode) {
        encoder = new NVPMINAEncoderTCP(tag);
        if (decode_mode == DECODE_MODE.DECODER_TCP) {
            decoder = new NVPMINADecoderTCP(tag);
        } else if (decode_mode == DECODE_MODE.DECODER_UDP) {
            decoder = new NVPMINADecoderUDP();
        } else {
            decoder = new NVPMINADecoderTCP(tag);
        }
    }

    /**
     * The same instances are returned for every session, so per-session state cannot live in their
     * fields; the TCP decoder keeps its partial packet in a session attribute instead.
     */
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }
}
