/*
 * Encodes and decodes a fixed 22-byte body: a 16-byte client id field, an IP address at offset 16
 * and a port at offset 20, read from or written into the public fields.
 */
package com.belvenix.net.packet.nat;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraUDPNATTaskAckPkt extends NetviewAbstractPacket {

	public String ip;
	public int port;
	public String clientId;
	public CameraUDPNATTaskAckPkt() {
		super(56);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		byte[] buf = packet.bodyBuf;
		if (buf == null || buf.length != 22)
			return false;
		clientId = new String(NetviewType.subarray(buf, 0, 16));
		ip = NetviewType.byte2ipstr(buf, 16);
		port = NetviewType.sbyte2int(buf, 20);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		if (ip == null || clientId == null)
			return null;

		// clientId is copied from offset 0 and must encode to at most 16 bytes, since the IP
		// starts at offset 16; unused bytes stay zero.
		byte[] buf = new byte[22];
		System.arraycopy(clientId.getBytes(), 0, buf, 0, clientId.getBytes().length);
		NetviewType.ip2byte(NetviewType.string2ip(ip), buf, 16);

		NetviewType.int2sbyte(port, buf, 20);
		return buf;
	}

}
