package com.melsatra.clientj.camera.net.packet;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;

/**
 * Media packet with type code 201 whose body is one NVCameraMediaFrame in wire form, parsed on
 * decode and rebuilt on encode.
 */
public class CT2CA_DATA_PKT extends NetviewAbstractPacket {
    
    public NVCameraMediaFrame mediaFrame;

    public CT2CA_DATA_PKT() {
        super(201);
    }

    @Override
    protected boolean doDecode(NetviewPacket pkt) throws Exception {
        mediaFrame = new NVCameraMediaFrame(pkt.bodyBuf).decode();
        return true;
    }

    @Override
    protected byte[] doEncode() throws Exception {
        // Encoding rebuilds the raw buffer from the frame's fields first, so changes to those
        // fields are reflected.
        return mediaFrame==null? null: mediaFrame.encode().getRawdata();
    }
    
}
