/*
 * Defines no fields: decoding always returns false and encoding returns null, so it carries no
 * body of its own.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class T2CA_CT_LOGIN_REQPKT extends NetviewAbstractPacket {

	public T2CA_CT_LOGIN_REQPKT() {
		super(262);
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
