/*
 * Link request that adds no fields: its body is the inherited four-slot JSON array of credentials,
 * camera id and task type.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewPacket;

public class ClientTCPLanReqPkt extends ClientLinkRequestPkt {

	public ClientTCPLanReqPkt() {
		super(0xe);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		return array.toString().getBytes();
	}
}
