/*
 * Link request with no extra fields, so its body is the parent's JSON array of username, password,
 * camera id and task type.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewPacket;

public class ClientTCPTraReqPkt extends ClientLinkRequestPkt {

	public ClientTCPTraReqPkt() {
		super(0x10);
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
