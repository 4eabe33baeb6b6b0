/*
 * Carries an opaque ticket as the whole packet body: decoding keeps the received body bytes as
 * they are, and encoding sends that same array back.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class ClientLoginTranserverReqPkt extends NetviewAbstractPacket {

	public byte[] rawTicket;

	public ClientLoginTranserverReqPkt() {
		super(0xec);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		rawTicket = packet.bodyBuf;
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return rawTicket;
	}

}
