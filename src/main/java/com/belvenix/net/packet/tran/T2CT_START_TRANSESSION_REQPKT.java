/*
 * Passes the body through unchanged: decode keeps the received byte array and encode returns that
 * same array, without copying or parsing it.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class T2CT_START_TRANSESSION_REQPKT extends NetviewAbstractPacket {

	public byte[] rawdata = null;

	public T2CT_START_TRANSESSION_REQPKT() {
		super(246);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		rawdata = packet.bodyBuf;
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return rawdata;
	}

}
