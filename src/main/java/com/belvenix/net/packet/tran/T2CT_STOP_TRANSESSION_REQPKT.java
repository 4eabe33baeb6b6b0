/*
 * Carries a stop reason as a plain int in a one-element JSON array, such as [2]; unlike
 * CA2T_STOP_TRANSESSION_REQPKT, it does not map the value to an enum.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

public class T2CT_STOP_TRANSESSION_REQPKT extends NetviewAbstractPacket {

	private int reason;

	public T2CT_STOP_TRANSESSION_REQPKT() {
		super(247);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		JSONArray ja = new JSONArray(new String(packet.bodyBuf));
		reason = ja.getInt(0);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(reason);
		return ja.toString().getBytes();
	}

	/**
	 * Returns this for chaining; reason stays 0 until it is decoded or set.
	 */
	public T2CT_STOP_TRANSESSION_REQPKT setReason(int reason) {
		this.reason = reason;
		return this;
	}

}
