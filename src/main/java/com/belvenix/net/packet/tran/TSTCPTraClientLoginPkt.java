/*
 * Carries one int session value as a bare 4-byte body, converted with the byte helpers in
 * NetviewType.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class TSTCPTraClientLoginPkt extends NetviewAbstractPacket {
	public int sid; // 会话ＩＤ

	public TSTCPTraClientLoginPkt() {
		super(53);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		// Any body other than exactly 4 bytes is rejected without touching sid.
		if (packet.bodyBuf.length != 4)
			return false;
		sid = NetviewType.byte2int(packet.bodyBuf);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return NetviewType.int2byte(sid);
	}

}
