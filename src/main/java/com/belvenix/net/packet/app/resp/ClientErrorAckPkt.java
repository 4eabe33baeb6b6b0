/*
 * Error reply whose body is a one-element JSON array holding an integer error code. Decoding reads
 * slot 0 and encoding writes the same shape, for example [3] for errCode 3.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

public class ClientErrorAckPkt extends NetviewAbstractPacket {

	public int errCode;

	public ClientErrorAckPkt() {
		super(0x1);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		JSONArray array = new JSONArray(new String(packet.bodyBuf));
		this.errCode = array.getInt(0);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray array = new JSONArray();
		array.put(errCode);
		return array.toString().getBytes();
	}
}
