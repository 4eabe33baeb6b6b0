/*
 * Link request that appends an integer natType as slot 4, after the credentials, camera id and
 * task type written by the parent classes.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewPacket;

public class ClientUDPNATReqPkt extends ClientLinkRequestPkt {

	public int natType;

	public ClientUDPNATReqPkt() {
		super(0x6);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		natType = array.getInt(4);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(natType);
		return array.toString().getBytes();
	}
}
