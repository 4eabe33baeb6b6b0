/*
 * Reply holding an integer sid at slot 0 and an address string at slot 1 of a JSON array, with
 * NetviewAddrPair turning that string into an address and back.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

public class ClientTCPTraAckPkt extends NetviewAbstractPacket {

	public int sid;
	public NetviewAddrPair addr;

	public ClientTCPTraAckPkt() {
		super(0x11);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		JSONArray array = new JSONArray(new String(packet.bodyBuf));
		this.sid = array.getInt(0);
		this.addr = NetviewAddrPair.getInstance(array.getString(1));
		// Decoding succeeds only if getInstance produced an address from slot 1.
		return this.addr != null;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray array = new JSONArray();
		array.put(this.sid).put(this.addr.toString());
		return array.toString().getBytes();
	}
}
