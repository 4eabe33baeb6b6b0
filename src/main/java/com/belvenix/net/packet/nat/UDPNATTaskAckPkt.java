/*
 * Carries an IP address and a port in a 6-byte body, converting between the public fields and
 * bytes in decode and encode.
 */
package com.belvenix.net.packet.nat;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class UDPNATTaskAckPkt extends NetviewAbstractPacket {

	public String ip;
	public int port;

	public UDPNATTaskAckPkt() {
		super(56);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		byte[] buf = packet.bodyBuf;

		// The layout is four IP bytes followed by the port at offset 4, so any body that is not
		// exactly 6 bytes is rejected before parsing.
		if (buf == null || buf.length != 6)
			return false;

		ip = NetviewType.byte2ipstr(buf);
		port = NetviewType.sbyte2int(buf, 4);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		if (ip == null)
			return null;

		byte[] buf = new byte[6];
		NetviewType.ip2byte(NetviewType.string2ip(ip), buf, 0);

		NetviewType.int2sbyte(port, buf, 4);
		return buf;
	}

}
