/*
 * Holds a packet's type and payload, and getData writes them out in the size-prefixed layout
 * described above.
 */
package com.melsatra.clientj.camera.control.impl.v1.business;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One packet inside a type-41 body: [type u8][payload size u16][payload], as Protocol.readPacket reads it
 */
public class ProtocolPacket {

    private int    type;
    private byte[] payload;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Writes the type as one byte (its low 8 bits), then a big-endian 16-bit payload size, then
     * the payload. Type 3 with payload 0A 0B gives 03 00 02 0A 0B.
     */
    public byte[] getData() throws IOException {
        ByteArrayOutputStream bufferOs = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bufferOs);
        os.writeByte(type);
        // A null payload is written as size 0 with no bytes after it. Payloads must stay below
        // 65536 bytes for the size field to hold their length.
        os.writeShort(payload == null ? 0 : payload.length);
        if (payload != null) {
            os.write(payload);
        }
        return bufferOs.toByteArray();
    }
}
