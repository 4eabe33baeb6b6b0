/*
 * Keep-alive request with no body: decoding always succeeds without reading the body and encoding
 * returns null in place of bytes.
 */
package com.belvenix.net.packet.common;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class KeepAliveReqPkt extends NetviewAbstractPacket {

	public KeepAliveReqPkt() {
		super(0x1ff);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return null;
	}
}
