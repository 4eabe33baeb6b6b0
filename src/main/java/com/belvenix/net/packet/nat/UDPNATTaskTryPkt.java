/*
 * Packs an int session value and a text id into a fixed 20-byte body and reads them back.
 */
package com.belvenix.net.packet.nat;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class UDPNATTaskTryPkt extends NetviewAbstractPacket {

	public int sid;
	public String id;

	public UDPNATTaskTryPkt() {
		super(55);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		byte[] buf = packet.bodyBuf;

		// The layout is a 4-byte int at offset 0, then a 16-byte id field from offset 4.
		if (buf == null || buf.length != 20)
			return false;

		sid = NetviewType.byte2int(buf);
		// trim strips the zero bytes that pad ids shorter than 16 bytes.
		id = new String(buf, 4, buf.length - 4).trim();
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		if (id == null)
			return null;

		byte[] buf = new byte[20];
		NetviewType.int2byte(sid, buf, 0);
		// id must encode to at most 16 bytes to fit after the int.
		System.arraycopy(id.getBytes(), 0, buf, 4, id.getBytes().length);
		return buf;
	}

}
