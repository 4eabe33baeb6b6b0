/*
 * Command packet with type code 200 whose body is the text of a JSON array; decoding parses the
 * body into jsonArray and encoding writes it back as bytes.
 */
package com.melsatra.clientj.camera.net.packet;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.melsatra.clientj.shade.org.json.JSONArray;

public class CT2CA_CMD_PKT extends NetviewAbstractPacket {
    
    public JSONArray jsonArray;

    public CT2CA_CMD_PKT() {
        super(200);
    }

    @Override
    protected boolean doDecode(NetviewPacket pkt) throws Exception {
        // Body bytes are read with the platform default charset, matching getBytes in doEncode.
        jsonArray = new JSONArray(new String(pkt.bodyBuf));
        return true;
    }

    @Override
    protected byte[] doEncode() throws Exception {
        // jsonArray => bytes
        return jsonArray==null? null: jsonArray.toString().getBytes();
    }
    
}
