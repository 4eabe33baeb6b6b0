/*
 * Carries a client id and a ticket as a two-element JSON array of strings, in that order.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

public class CT2T_LOGIN_REQPKT extends NetviewAbstractPacket {
	public String clientID;
	public String ticket;

	public CT2T_LOGIN_REQPKT() {
		super(236);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		JSONArray ja = new JSONArray(new String(packet.bodyBuf));
		clientID = ja.getString(0);
		// Both elements are required; a shorter array makes getString throw.
		ticket = ja.getString(1);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(clientID).put(ticket);
		return ja.toString().getBytes();
	}
}
