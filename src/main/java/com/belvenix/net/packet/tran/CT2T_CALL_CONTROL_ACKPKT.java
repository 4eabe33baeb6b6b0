/*
 * Carries a single success flag as a one-element JSON array, such as [true], in both directions.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

public class CT2T_CALL_CONTROL_ACKPKT extends NetviewAbstractPacket {
	public boolean isSucc;
	
	public CT2T_CALL_CONTROL_ACKPKT() {
		super(263);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		JSONArray ja = new JSONArray(new String(packet.bodyBuf));
		isSucc = ja.getBoolean(0);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(isSucc);
		return ja.toString().getBytes();
	}
	
	/**
	 * Returns this so the flag can be set in the same expression that builds the packet.
	 */
	public CT2T_CALL_CONTROL_ACKPKT setSucc(boolean isSucc) {
		this.isSucc = isSucc;
		return this;
	}

}
