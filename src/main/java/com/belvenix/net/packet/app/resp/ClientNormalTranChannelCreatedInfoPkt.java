/*
 * Notice with no body fields: decoding accepts any received body without reading it, and encoding
 * returns null in place of body bytes.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class ClientNormalTranChannelCreatedInfoPkt extends NetviewAbstractPacket {

	public ClientNormalTranChannelCreatedInfoPkt() {
		super(0x31);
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
