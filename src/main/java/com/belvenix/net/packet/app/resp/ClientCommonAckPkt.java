/*
 * Acknowledgement with no body fields whose command id is chosen by the caller, so one class
 * serves several reply codes.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class ClientCommonAckPkt extends NetviewAbstractPacket {

	public ClientCommonAckPkt(int comid) {
		super(comid);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return null;
	}

}
